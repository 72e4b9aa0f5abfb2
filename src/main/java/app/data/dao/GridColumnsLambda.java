/*
 * Writes gridColumns to the app_settings row with id 1 through a prepared statement, binding the
 * int as a long. The statement closes in finally whether or not step throws, and Unit is returned.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class GridColumnsLambda implements Function1 {
   public final int gridColumns;

   public GridColumnsLambda(int gridColumns) {
      this.gridColumns = gridColumns;
   }

   @Override
   public final Object invoke(Object connection) {
      SQLiteConnection db = (SQLiteConnection) connection;
      String sql = "UPDATE app_settings SET gridColumns = ? WHERE id = 1";
      SQLiteStatement stmt = db.prepare(sql);

      try {
         stmt.bindLong(1, gridColumns);
         stmt.step();
      } finally {
         stmt.close();
      }

      return Unit.INSTANCE;
   }
}
