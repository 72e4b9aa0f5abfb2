package app.products.actions;

import android.widget.Toast;

import com.ixsalia.app.ui.products.ProductsFragment;

/**
 * Coroutine block that shows a long toast on the ProductsFragment.
 */
public final class ProductsNotifyContinuation extends e6.j_2
        implements l6.p_2 {

    public final ProductsFragment fragment;

    public ProductsNotifyContinuation(ProductsFragment fragment, c6.c_2 completion) {
        // 2 is this block's arity, matching the two arguments invoke receives.
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public c6.c_2 create(Object obj, c6.c_2 completion) {
        return new ProductsNotifyContinuation(fragment, completion);
    }

    @Override
    public Object invoke(Object obj, Object completion) {
        // Each call builds a fresh block and runs it straight away. The block never suspends, so
        // invoke returns Unit synchronously.
        ProductsNotifyContinuation continuation = (ProductsNotifyContinuation) create(
                (w6.A_2) obj, (c6.c_2) completion);
        Y5.m_2 unit = Y5.m_2.a;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        d6.a coroutineState = d6.a.COROUTINE_SUSPENDED;
        K1.f_2.z(obj);
        // Uses the fragment's T() as context, so the fragment must still be able to supply it when
        // the block runs.
        Toast.makeText(fragment.T(), fragment.r(2131951691), Toast.LENGTH_LONG).show();
        return Y5.m_2.a;
    }
}
