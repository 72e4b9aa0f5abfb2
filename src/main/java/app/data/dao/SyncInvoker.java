package app.data.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SyncInvoker implements Function1 {
   public final ProductDao_Impl store;
   public final long id;
   public final boolean isPinned;

   public SyncInvoker(ProductDao_Impl store, long id, boolean isPinned) {
      this.store = store;
      this.id = id;
      this.isPinned = isPinned;
   }

   /**
    * The argument is the caller's continuation. getClass() throws NullPointerException on a null
    * store before setPinned runs.
    */
   @Override
   public final Object invoke(Object completion) {
      Continuation continuation = (Continuation) completion;
      ProductDao_Impl store = this.store;
      store.getClass();
      return DaoTransactions.setPinned(store, this.id, this.isPinned, continuation);
   }
}
