/*
 * Saves the tax rate and the hide-when-zero flag to the app_settings row with id 1 in one UPDATE,
 * returning Unit. The flag is bound as 1 or 0 with bindLong and the rate as a double, and the
 * statement is closed in finally.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class TaxSettingsLambda implements Function1 {
   public final double taxRate;
   public final boolean hideTaxIfZero;

   public TaxSettingsLambda(double taxRate, boolean hideTaxIfZero) {
      this.taxRate = taxRate;
      this.hideTaxIfZero = hideTaxIfZero;
   }

   @Override
   public final Object invoke(Object connection) {
      int hideTaxValue = this.hideTaxIfZero ? 1 : 0;
      SQLiteConnection db = (SQLiteConnection) connection;
      String sql = "UPDATE app_settings SET taxRate = ?, hideTaxIfZero = ? WHERE id = 1";
      SQLiteStatement stmt = db.prepare(sql);

      try {
         stmt.bindDouble(1, taxRate);
         stmt.bindLong(2, hideTaxValue);
         stmt.step();
      } finally {
         stmt.close();
      }

      return Unit.INSTANCE;
   }
}
