package app.products.actions;

import com.ixsalia.app.databinding.ProductFormBinding;
import dialogs.ProgressDialogHelper;

import com.ixsalia.app.ui.products.ProductsFragment;

/**
 * Action for ProductsFragment that creates the fragment's ProgressDialogHelper on first use
 * and starts it with two ScanResultHandlers for the given binding.
 */
public final class ProductsCameraAction implements kotlin.jvm.functions.Function0<Object> {

    public final ProductsFragment fragment;
    public final ProductFormBinding permissionRequest;

    public ProductsCameraAction(ProductsFragment fragment, ProductFormBinding permissionRequest) {
        this.fragment = fragment;
        this.permissionRequest = permissionRequest;
    }

    @Override
    public Object invoke() {
        // The helper is created on first use and reused on later calls.
        if (fragment.progressDialogHelper == null) {
            fragment.progressDialogHelper = new ProgressDialogHelper(fragment.requireContext(), 1);
        }

        ProgressDialogHelper helper = fragment.progressDialogHelper;
        if (helper != null) {
            // Both handlers share the same binding. Mode 0 is passed first and mode 1 second, in
            // the order start expects.
            ScanResultHandler ok = new ScanResultHandler(permissionRequest, 0);
            ScanResultHandler error = new ScanResultHandler(permissionRequest, 1);
            helper.start(ok, error);
        }
        return kotlin.Unit.INSTANCE;
    }
}
