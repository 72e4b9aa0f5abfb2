/*
 * Carries the suspended state of ProductViewModel.saveAndReturnId across resumptions, keeping a
 * view model, a product and the resume result in fields.
 */
package app.products.actions;

import com.ixsalia.app.data.db.entity.Product;

public final class ProductLookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProductViewModel viewModel;
    public Product product;
    public Object result;
    public int label;
    public final ProductViewModel owner;

    public ProductLookupContinuation(ProductViewModel productViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = productViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while keeping the lower state bits, then re-enters saveAndReturnId
        // with this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveAndReturnId(null, this);
    }
}
