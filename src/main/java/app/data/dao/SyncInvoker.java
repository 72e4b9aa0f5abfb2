package app.data.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SyncInvoker implements Function1 {
   public final ProductDao_Impl store;
   public final long timeoutMillis;
   public final boolean forceReload;

   public SyncInvoker(ProductDao_Impl store, long timeoutMillis, boolean forceReload) {
      this.store = store;
      this.timeoutMillis = timeoutMillis;
      this.forceReload = forceReload;
   }

   /**
    * The argument is the caller's continuation. getClass() throws NullPointerException on a null
    * store before performSync runs.
    */
   @Override
   public final Object invoke(Object view) {
      Continuation continuation = (Continuation) view;
      ProductDao_Impl store = this.store;
      store.getClass();
      return DaoTransactions.setPinned(store, this.timeoutMillis, this.forceReload, continuation);
   }
}
