/*
 * Captures the arguments of a sale creation so they can run later as a suspending block. The
 * constructor stores the DAO, invoice reference, totals, profit, item count, item list and
 * customer name, and invoke hands them with the continuation to
 * DaoTransactions.writeSaleWithItems.
 */
package app.data.dao;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SaleCreateLambda implements Function1 {
   public final SaleDaoHolder dao;
   public final ArrayList items;
   public final String invoiceRef;
   public final double totalAmount;
   public final double totalCost;
   public final double profit;
   public final int itemCount;
   public final String customerName;

   /**
    * SaleDaoHolder.createSale passes a fresh copy of the caller's list as items, so this object
    * holds its own ArrayList.
    */
   public SaleCreateLambda(SaleDaoHolder dao, String invoiceRef, double totalAmount, double totalCost, double profit, int itemCount, ArrayList items, String customerName) {
      this.dao = dao;
      this.invoiceRef = invoiceRef;
      this.totalAmount = totalAmount;
      this.totalCost = totalCost;
      this.profit = profit;
      this.itemCount = itemCount;
      this.items = items;
      this.customerName = customerName;
   }

   /**
    * Passes the captured sale fields and the caller's continuation to writeSaleWithItems, which
    * WriteSaleContinuation also resumes into. getClass() throws NullPointerException early on a null
    * dao.
    */
   @Override
   public final Object invoke(Object completion) {
      Continuation continuation = (Continuation) completion;
      SaleDaoHolder dao = this.dao;
      dao.getClass();
      return DaoTransactions.writeSaleWithItems(
              dao, invoiceRef, totalAmount, totalCost, profit, itemCount, items, customerName, continuation
      );
   }
}
