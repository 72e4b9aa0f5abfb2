package app.products.actions;

import android.widget.Toast;

import com.ixsalia.app.R;
import com.ixsalia.app.ui.products.ProductsFragment;

/**
 * Coroutine block that shows a long toast on the ProductsFragment.
 */
public final class ProductsNotifyContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final ProductsFragment fragment;

    public ProductsNotifyContinuation(ProductsFragment fragment, kotlin.coroutines.Continuation completion) {
        // 2 is this block's arity, matching the two arguments invoke receives.
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new ProductsNotifyContinuation(fragment, completion);
    }

    @Override
    public Object invoke(Object obj, Object completion) {
        // Each call builds a fresh block and runs it straight away. The block never suspends, so
        // invoke returns Unit synchronously.
        ProductsNotifyContinuation continuation = (ProductsNotifyContinuation) create(
                obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Uses the fragment's requireContext() as context, so the fragment must still be able to supply it when
        // the block runs.
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.duplicate_barcode), Toast.LENGTH_LONG).show();
        return kotlin.Unit.INSTANCE;
    }
}
