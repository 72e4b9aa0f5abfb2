/*
 * Runs one of two fragment actions chosen by kind. Kind 0 toggles the scanner; any other kind
 * prepares a fresh capture file and launches the picture-taking launcher with its Uri.
 */
package sales;

import app.country.CaptureOutput;

import android.net.Uri;

import com.ixsalia.app.ui.sales.SalesFragment;

import app.capture.CaptureFiles;

public final class SalesCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final SalesFragment fragment;

    public SalesCallback(SalesFragment salesFragment, int kind) {
        this.kind = kind;
        this.fragment = salesFragment;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                SalesFragment salesFragment = this.fragment;
                salesFragment.toggleScanner();
                return kotlin.Unit.INSTANCE;
            default:
                SalesFragment salesFragment2 = this.fragment;
                // The previous temp capture is cleared before a new one is created. Both the Uri
                // and the path are stored on the fragment before launch, so the result handler can
                // read them back.
                CaptureFiles.clearCapture(salesFragment2.tempFilePath);
                CaptureOutput captureOutput = CaptureFiles.createCapture(salesFragment2.requireContext());
                Uri uri = captureOutput.uri;
                salesFragment2.photoUri = uri;
                salesFragment2.tempFilePath = captureOutput.tempFilePath;
                salesFragment2.takePictureLauncher.launch(uri);
                return kotlin.Unit.INSTANCE;
        }
    }
}
