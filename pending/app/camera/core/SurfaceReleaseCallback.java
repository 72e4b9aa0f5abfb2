package app.camera.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import J.m_2;

/**
 * The kind decides what primary and secondary hold. Kind 0 holds a Surface and its SurfaceTexture.
 * The other kinds hold a session and an image proxy.
 */
public final class SurfaceReleaseCallback implements t0.a {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public SurfaceReleaseCallback(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                // The result is never read, so both are released whatever the outcome.
                z.i_2 result = (z.i_2) obj;
                ((Surface) this.primary).release();
                ((SurfaceTexture) this.secondary).release();
                return;
            case 1:
                z.h imageInfo = (z.h) obj;
                J.d_2 cameraSurfaceSession = (J.d_2) this.primary;
                cameraSurfaceSession.getClass();
                m_2 imageProxy = (m_2) this.secondary;
                // The proxy is closed first. Removing its surface from the session map means each
                // surface is handed back at most once.
                imageProxy.close();
                Surface surface = (Surface) cameraSurfaceSession.h.remove(imageProxy);
                // A null means no surface was mapped to this proxy, so nothing is passed on.
                if (surface != null) {
                    J.f_2 cameraSurfaceConfig = cameraSurfaceSession.a;
                    L.i_2.d(cameraSurfaceConfig.a, true);
                    L.i_2.c(cameraSurfaceConfig.c);
                    cameraSurfaceConfig.j(surface, true);
                    return;
                }
                return;
            default:
                // Same steps as kind 1, but for a K.e_2 session.
                z.h imageInfo2 = (z.h) obj;
                K.e_2 previewSurfaceSession = (K.e_2) this.primary;
                previewSurfaceSession.getClass();
                m_2 imageProxy2 = (m_2) this.secondary;
                imageProxy2.close();
                Surface surface2 = (Surface) previewSurfaceSession.h.remove(imageProxy2);
                if (surface2 != null) {
                    J.f_2 cameraSurfaceConfig2 = previewSurfaceSession.a;
                    L.i_2.d(cameraSurfaceConfig2.a, true);
                    L.i_2.c(cameraSurfaceConfig2.c);
                    cameraSurfaceConfig2.j(surface2, true);
                    return;
                }
                return;
        }
    }
}
