package sales;

import app.country.CaptureOutput;

import android.net.Uri;

import com.ixsalia.app.ui.sales.SalesFragment;

import app.media.ErrorLogger;

/**
 * Kind 0 toggles the scanner. Any other kind starts a photo capture.
 */
public final class SalesCallback implements l6.a {
    public final int kind;
    public final SalesFragment fragment;

    public SalesCallback(SalesFragment salesFragment, int kind) {
        this.kind = kind;
        this.fragment = salesFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SalesFragment salesFragment = this.fragment;
                salesFragment.toggleScanner();
                return Y5.m_2.a;
            default:
                SalesFragment salesFragment2 = this.fragment;
                // The previous temp file is discarded first. The new uri and path are stored
                // before launch so the result handler can read them.
                ErrorLogger.discardFile(salesFragment2.tempFilePath);
                CaptureOutput captureOutput = ErrorLogger.createCaptureOutput(salesFragment2.T());
                Uri uri = captureOutput.uri;
                salesFragment2.photoUri = uri;
                salesFragment2.tempFilePath = captureOutput.tempFilePath;
                salesFragment2.takePictureLauncher.a(uri);
                return Y5.m_2.a;
        }
    }
}
