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
public final class ProductsTask implements l6.a {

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
                ProductsFragment host = fragment;
                // The previous capturePath is cleared before the fragment's fields are overwritten
                // with the new capture.
                CaptureFiles.clearCapture(host.capturePath);
                CaptureOutput capture = CaptureFiles.createCapture(host.T());
                // Both uri and path are stored on the fragment before launching, because the
                // action 1 result callback reads them back and clears them.
                Uri uri = host.captureUri = capture.uri;
                host.capturePath = capture.path;
                host.galleryLauncher.a(uri);
                return Y5.m_2.a;
            }
            default -> {
                ProductsFragment host = fragment;
                BarcodeScannerFragment scanner = new BarcodeScannerFragment();
                // The listener is attached before the dialog is shown under the "barcode-scanner"
                // tag.
                scanner.onBarcodeListener = new ProductsUiCallback(host, 2);
                scanner.d0(host.m(), "barcode-scanner");
            }
        }
        return Y5.m_2.a;
    }
}
