package app.data.dao;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SetPinnedContinuation extends ContinuationImpl {
   public ProductDao_Impl store;
   public Object result;
   public boolean isPinned;
   public int label;

   /**
    * Sets the sign bit of label to mark a resumption, then re-enters setPinned with this
    * continuation holding its state.
    */
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return DaoTransactions.setPinned(null, 0L, false, this);
   }

   public SetPinnedContinuation(Continuation continuation) {
      super(continuation);
   }
}
