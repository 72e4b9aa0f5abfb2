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
 * The other kinds hold a surface processor and a surface output.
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
                SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) this.primary;
                processor.getClass();
                SurfaceOutput surfaceOutput = (SurfaceOutput) this.secondary;
                // Only the surface output is closed: the processor's map of output surfaces is not public.
                surfaceOutput.close();
                return;
            default:
                // Same steps as kind 1, but for a DualSurfaceProcessor.
                SurfaceOutput.Event event2 = (SurfaceOutput.Event) obj;
                DualSurfaceProcessor dualProcessor = (DualSurfaceProcessor) this.primary;
                dualProcessor.getClass();
                SurfaceOutput surfaceOutput2 = (SurfaceOutput) this.secondary;
                surfaceOutput2.close();
                return;
        }
    }
}
