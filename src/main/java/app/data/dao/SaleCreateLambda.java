package app.data.dao;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SaleCreateLambda implements Function1 {
   public final SaleDaoHolder repository;
   public final ArrayList items;
   public final String invoiceRef;
   public final double totalAmount;
   public final double totalCost;
   public final double profit;
   public final int itemCount;
   public final String customerName;

   public SaleCreateLambda(SaleDaoHolder repository, String invoiceRef, double totalAmount, double totalCost, double profit, int itemCount, ArrayList items, String customerName) {
      this.repository = repository;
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
    * repository.
    */
   @Override
   public final Object invoke(Object view) {
      Continuation continuation = (Continuation) view;
      SaleDaoHolder repository = this.repository;
      repository.getClass();
      return DaoTransactions.writeSaleWithItems(
              repository, invoiceRef, totalAmount, totalCost, profit, itemCount, items, customerName, continuation
      );
   }
}
