package app.camera.core;

import B.G0;
import B.q_2;

import z.N_2;

public final class DelegatingCameraInfo implements N_2 {
    public final q_2 delegate;

    public DelegatingCameraInfo(q_2 cameraSource) {
        this.delegate = cameraSource;
    }

    @Override
    public G0 a() {
        return this.delegate.a();
    }

    /**
     * Always reports 0 without asking the delegate. Only a() and b() are forwarded.
     */
    @Override
    public int c() {
        return 0;
    }

    @Override
    public long b() {
        return this.delegate.b();
    }
}
