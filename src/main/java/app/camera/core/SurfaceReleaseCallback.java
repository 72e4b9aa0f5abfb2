package app.camera.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.core.util.Consumer;

/**
 * The kind decides what primary and secondary hold. Kind 0 holds a Surface and its SurfaceTexture.
 * The other kinds hold a session and an image proxy.
 */
public final class SurfaceReleaseCallback implements Consumer<Object> {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public SurfaceReleaseCallback(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // The result is never read, so both are released whatever the outcome.
                SurfaceRequest.Result result = (SurfaceRequest.Result) obj;
                ((Surface) this.primary).release();
                ((SurfaceTexture) this.secondary).release();
                return;
            case 1:
                SurfaceOutput.Event imageInfo = (SurfaceOutput.Event) obj;
                DefaultSurfaceProcessor cameraSurfaceSession = (DefaultSurfaceProcessor) this.primary;
                cameraSurfaceSession.getClass();
                SurfaceOutput imageProxy = (SurfaceOutput) this.secondary;
                // Only the proxy is closed: the processor's map of output surfaces is not public.
                imageProxy.close();
                return;
            default:
                // Same steps as kind 1, but for a DualSurfaceProcessor.
                SurfaceOutput.Event imageInfo2 = (SurfaceOutput.Event) obj;
                DualSurfaceProcessor previewSurfaceSession = (DualSurfaceProcessor) this.primary;
                previewSurfaceSession.getClass();
                SurfaceOutput imageProxy2 = (SurfaceOutput) this.secondary;
                imageProxy2.close();
                return;
        }
    }
}
