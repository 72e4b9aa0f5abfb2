/*
 * Holds the suspended state of ProductViewModel.saveProduct between suspensions; invokeSuspend
 * stores the result, sets the label's sign bit and re-enters saveProduct with this continuation.
 */
package app.products.actions;

public final class ProductSaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProductViewModel viewModel;
    public Object result;
    public int label;
    public final ProductViewModel owner;

    public ProductSaveContinuation(ProductViewModel productViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = productViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveProduct(null, this);
    }
}
