/*
 * Invoked as a no-argument Kotlin function; because the helper is kept on the fragment, the first
 * call builds it and later calls reuse the same instance.
 */
package app.products.actions;

import com.ixsalia.app.databinding.ProductFormBinding;
import dialogs.ProgressDialogHelper;

import com.ixsalia.app.ui.products.ProductsFragment;

/**
 * Action for ProductsFragment that creates the fragment's ProgressDialogHelper on first use
 * and starts it with two NameVoiceInputHandlers for the given binding.
 */
public final class ProductsCameraAction implements kotlin.jvm.functions.Function0<Object> {

    public final ProductsFragment fragment;
    public final ProductFormBinding binding;

    public ProductsCameraAction(ProductsFragment fragment, ProductFormBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public Object invoke() {
        if (fragment.progressDialogHelper == null) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // the first invocation must happen while attached.
            fragment.progressDialogHelper = new ProgressDialogHelper(fragment.requireContext(), 1);
        }

        ProgressDialogHelper helper = fragment.progressDialogHelper;
        if (helper != null) {
            NameVoiceInputHandler onText = new NameVoiceInputHandler(binding, 0);
            NameVoiceInputHandler onListening = new NameVoiceInputHandler(binding, 1);
            // Both handlers share the same binding and differ only by code, 0 and 1.
            helper.start(onText, onListening);
        }
        return kotlin.Unit.INSTANCE;
    }
}
