/*
 * Packs a sale insert into a one-argument function whose argument is the caller's continuation. It
 * forwards dao, sale, items and deviceLetter unchanged to DaoTransactions.insertSaleWithItems.
 */
package app.data.dao;

import com.ixsalia.app.data.db.entity.Sale;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SaleInsertLambda implements Function1 {
   public final SaleDaoHolder dao;
   public final Sale sale;
   public final ArrayList items;
   public final String deviceLetter;

   public SaleInsertLambda(SaleDaoHolder dao, Sale sale, ArrayList items, String deviceLetter) {
      this.dao = dao;
      this.sale = sale;
      this.items = items;
      this.deviceLetter = deviceLetter;
   }

   /**
    * Runs insertSaleWithItems, the sale insert, with the caller's continuation.
    */
   @Override
   public final Object invoke(Object completion) {
      Continuation continuation = (Continuation) completion;
      SaleDaoHolder dao = this.dao;
      // getClass() throws NullPointerException when dao is null, so the call fails before the
      // insert starts.
      dao.getClass();
      return DaoTransactions.insertSaleWithItems(dao, sale, items, deviceLetter, continuation);
   }
}
