package app.data.dao;

import com.ixsalia.app.data.db.entity.Sale;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SaleInsertLambda implements Function1 {
   public final SaleDaoHolder repository;
   public final Sale sale;
   public final ArrayList items;
   public final String deviceLetter;

   public SaleInsertLambda(SaleDaoHolder repository, Sale sale, ArrayList items, String deviceLetter) {
      this.repository = repository;
      this.sale = sale;
      this.items = items;
      this.deviceLetter = deviceLetter;
   }

   /**
    * Runs insertSaleWithItems, the sale insert, with the caller's continuation.
    */
   @Override
   public final Object invoke(Object view) {
      Continuation continuation = (Continuation) view;
      SaleDaoHolder repository = this.repository;
      repository.getClass();
      return DaoTransactions.insertSaleWithItems(repository, sale, items, deviceLetter, continuation);
   }
}
