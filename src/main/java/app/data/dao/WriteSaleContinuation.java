/*
 * Carries writeSaleWithItems across suspension. On resumption it stores the incoming result, sets
 * the sign bit of label, and calls DaoTransactions.writeSaleWithItems again passing itself, with
 * dao, invoiceRef and items kept in its fields.
 */
package app.data.dao;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class WriteSaleContinuation extends ContinuationImpl {
   public SaleDaoHolder dao;
   public Object invoiceRef;
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return DaoTransactions.writeSaleWithItems(
              null, null, 0.0, 0.0, 0.0, 0, null, null, this
      );
   }

   public WriteSaleContinuation(Continuation continuation) {
      super(continuation);
   }
}
