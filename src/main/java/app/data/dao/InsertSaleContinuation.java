package app.data.dao;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class InsertSaleContinuation extends ContinuationImpl {
    public Object dao;
    public long saleId;
    public String invoiceRef;
    public List items;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        // Sets the sign bit of label to mark a resumption, then re-enters insertSaleWithItems with this
        // continuation holding its state.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return DaoTransactions.insertSaleWithItems(null, null, null, null, this);
    }

    public InsertSaleContinuation(Continuation continuation) {
        super(continuation);
    }
}
