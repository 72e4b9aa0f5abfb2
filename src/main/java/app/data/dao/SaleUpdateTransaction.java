/*
 * Updates the totals, item count and customer name of the sales rows whose invoiceRef matches. It
 * uses one prepared statement on the connection passed to invoke and returns Unit.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class SaleUpdateTransaction implements Function1 {
   public final double totalAmount;
   public final double totalCost;
   public final double profit;
   public final int itemCount;
   public final String customerName;
   public final String invoiceRef;

   public SaleUpdateTransaction(double totalAmount, double totalCost, double profit, int itemCount, String customerName, String invoiceRef) {
      this.totalAmount = totalAmount;
      this.totalCost = totalCost;
      this.profit = profit;
      this.itemCount = itemCount;
      this.customerName = customerName;
      this.invoiceRef = invoiceRef;
   }

   @Override
   public final Object invoke(Object connection) {
      SQLiteConnection db = (SQLiteConnection) connection;
      // Placeholders are numbered in order of appearance, which is why invoiceRef in the WHERE
      // clause binds at index 6.
      String sql = "\n        UPDATE sales SET \n            totalAmount = ?, \n            totalCost = ?, \n            profit = ?, \n            itemCount = ?,\n            " +
              "customerName = ? \n        WHERE invoiceRef = ?\n    ";
      SQLiteStatement stmt = db.prepare(sql);

      try {
         stmt.bindDouble(1, totalAmount);
         stmt.bindDouble(2, totalCost);
         stmt.bindDouble(3, profit);
         stmt.bindLong(4, itemCount);
         // A null customer name is written as SQL NULL rather than passed to bindText; invoiceRef
         // has no such check.
         if (customerName == null) {
            stmt.bindNull(5);
         } else {
            stmt.bindText(5, customerName);
         }
         stmt.bindText(6, invoiceRef);
         stmt.step();
      } finally {
         // Closing in finally releases the statement even when binding or step throws.
         stmt.close();
      }

      return Unit.INSTANCE;
   }
}
