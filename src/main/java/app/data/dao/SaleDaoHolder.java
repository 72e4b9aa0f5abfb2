/*
 * Implements SaleDao on top of the generated database by wrapping every operation in a small
 * function object and handing it to Room's DBUtil. Single statements go through performSuspending:
 * reads set the read-only flag and use no transaction, and writes reverse both flags. The two
 * multi-step writes go through performInTransactionSuspending, so their steps commit together.
 * Query and delete objects are DbQueryTask instances told apart by the integer passed with their
 * argument, and each suspending method returns what DBUtil returns for the given continuation.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import app.listeners2.EntityQueryFunction;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.Sale;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class SaleDaoHolder implements SaleDao {
   public final AppDatabase_Impl database;
   public final EntityInserter saleAdapter;
   public final EntityInserter itemAdapter;

   /**
    * The two EntityInserter instances are built with different arguments and serve insertSale and
    * insertItems respectively.
    */
   public SaleDaoHolder(AppDatabase_Impl database) {
      this.database = database;
      this.saleAdapter = new EntityInserter(4);
      this.itemAdapter = new EntityInserter(5);
   }

   @Override
   public final LiveData observeAll() {
      // Returns LiveData watching the sales table: the invalidation tracker re-runs an
      // EntityQueryFunction built like the one in getAll whenever sales changes, outside a
      // transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[] {"sales"}, false, new EntityQueryFunction(15));
   }

   @Override
   public final Object getAll(Continuation continuation) {
      // Reads pass true then false, meaning a read-only connection and no wrapping transaction.
      return DBUtil.performSuspending(this.database, true, false, new EntityQueryFunction(15), continuation);
   }

   @Override
   public final Object insertSale(Sale sale, Continuation continuation) {
      // Writes pass false then true, so each one runs on a writable connection inside its own
      // transaction.
      return DBUtil.performSuspending(this.database, false, true, new InsertLambda(this.saleAdapter, sale, 0), continuation);
   }

   @Override
   public final Object insertItems(List items, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new InsertLambda(this.itemAdapter, items, 1), continuation);
   }

   @Override
   public final Object updateInvoiceRef(String invoiceRef, long id, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new InvoiceDebtOperation(invoiceRef, id), continuation);
   }

   @Override
   public final Object updateSaleTotals(double totalAmount, double totalCost, double profit, int itemCount, String customerName, String invoiceRef, Continuation continuation) {
      // SaleUpdateTransaction matches rows by invoiceRef, so this updates every sale carrying that
      // reference.
      return DBUtil.performSuspending(this.database, false, true, new SaleUpdateTransaction(totalAmount, totalCost, profit, itemCount, customerName, invoiceRef), continuation);
   }

   @Override
   public final Object deleteItemsByInvoiceRef(String invoiceRef, Continuation continuation) {
      // Each delete call runs in its own transaction, so deleting the items and then the sale are
      // two separate commits.
      return DBUtil.performSuspending(this.database, false, true, new DbQueryTask(invoiceRef, 9), continuation);
   }

   @Override
   public final Object deleteSaleByInvoiceRef(String invoiceRef, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new DbQueryTask(invoiceRef, 10), continuation);
   }

   @Override
   public final Object getSaleByNumber(String invoiceRef, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(invoiceRef, 13), continuation);
   }

   @Override
   public final Object getItemsByInvoiceRef(String invoiceRef, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(invoiceRef, 18), continuation);
   }

   @Override
   public final Object countDebtItems(String invoiceRef, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(invoiceRef, 0), continuation);
   }

   @Override
   public final Object getSalesByDate(String dateString, Continuation continuation) {
      // The date and month queries take their key as a string and differ only in the DbQueryTask
      // code.
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(dateString, 6), continuation);
   }

   @Override
   public final Object getTotalAmountForDate(String dateString, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(dateString, 14), continuation);
   }

   @Override
   public final Object getTotalCostForDate(String dateString, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(dateString, 11), continuation);
   }

   @Override
   public final Object getProfitForDate(String dateString, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(dateString, 5), continuation);
   }

   @Override
   public final Object getSaleCountForDate(String dateString, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(dateString, 12), continuation);
   }

   @Override
   public final Object getTotalAmountForMonth(String yearMonth, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(yearMonth, 7), continuation);
   }

   @Override
   public final Object getTotalCostForMonth(String yearMonth, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(yearMonth, 8), continuation);
   }

   @Override
   public final Object getProfitForMonth(String yearMonth, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(yearMonth, 16), continuation);
   }

   @Override
   public final Object getSaleCountForMonth(String yearMonth, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(yearMonth, 17), continuation);
   }

   @Override
   public final Object getDailySummaries(String yearMonth, Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(yearMonth, 15), continuation);
   }

   @Override
   public final Object insertSaleWithItems(Sale sale, List items, String deviceLetter, Continuation continuation) {
      // Copies items into a new ArrayList before capture, so later changes to the caller's list do
      // not reach the transaction; deviceLetter is passed through unchanged to SaleInsertLambda.
      return DBUtil.performInTransactionSuspending(this.database, new SaleInsertLambda(this, sale, new ArrayList(items), deviceLetter), continuation);
   }

   @Override
   public final Object createSale(String invoiceRef, double totalAmount, double totalCost, double profit, int itemCount, List items, String customerName, Continuation continuation) {
      // Runs SaleCreateLambda inside one transaction, again capturing a copy of the item list.
      return DBUtil.performInTransactionSuspending(this.database, new SaleCreateLambda(this, invoiceRef, totalAmount, totalCost, profit, itemCount, new ArrayList(items), customerName), continuation);
   }
}
