package app.data.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import logging.ErrorLogger;

public final class SyncInvoker implements Function1 {
   public final ProductDao store;
   public final long timeoutMillis;
   public final boolean forceReload;

   public SyncInvoker(ProductDao store, long timeoutMillis, boolean forceReload) {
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
      ProductDao store = this.store;
      store.getClass();
      return ErrorLogger.performSync(store, this.timeoutMillis, this.forceReload, continuation);
   }
}
