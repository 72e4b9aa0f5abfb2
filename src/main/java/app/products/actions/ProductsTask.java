/*
 * Runs as a Kotlin Function0 from ProductsFragment; the capture branch writes captureUri and
 * capturePath on the fragment, which the image result callback later reads and clears.
 */
package app.products.actions;

import android.net.Uri;

import app.capture.CaptureFiles;
import app.country.CaptureOutput;

import com.ixsalia.app.ui.products.ProductsFragment;

/**
 * Actions for ProductsFragment:
 *   action=0 → prepares a new capture file and launches the image launcher with its Uri
 *   other    → shows the barcode scanner
 */
public final class ProductsTask implements kotlin.jvm.functions.Function0<Object> {

    public final int action;
    public final ProductsFragment fragment;

    public ProductsTask(ProductsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        switch (action) {
            case 0 -> {
                // Passes the previous capture path to clearCapture before the fields are
                // overwritten below.
                CaptureFiles.clearCapture(fragment.capturePath);
                CaptureOutput capture = CaptureFiles.createCapture(fragment.requireContext());
                // Uri and path are stored before launching because the launcher's result only
                // reports success or failure; the callback finds the file through these fields.
                Uri uri = fragment.captureUri = capture.uri;
                fragment.capturePath = capture.path;
                fragment.takePictureLauncher.launch(uri);
                return kotlin.Unit.INSTANCE;
            }
            default -> {
                BarcodeScannerFragment scanner = new BarcodeScannerFragment();
                scanner.setOnBarcodeListener(new ProductsUiCallback(fragment, 2));
                // The tag names this dialog in the parent fragment manager.
                scanner.show(fragment.getParentFragmentManager(), "barcode-scanner");
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
