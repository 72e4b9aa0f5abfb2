/*
 * Sets salesDividerPosition on the app_settings row with id 1 when invoked with an
 * SQLiteConnection, returning Unit. The float is widened to double for bindDouble, and the
 * statement is closed in the finally block even if step throws; if no row has id 1, nothing
 * changes.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class DividerPositionLambda implements Function1 {
    public final float salesDividerPosition;

    public DividerPositionLambda(float salesDividerPosition) {
        this.salesDividerPosition = salesDividerPosition;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteConnection db = (SQLiteConnection) connection;
        String sql = "UPDATE app_settings SET salesDividerPosition = ? WHERE id = 1";
        SQLiteStatement stmt = db.prepare(sql);

        try {
            stmt.bindDouble(1, salesDividerPosition);
            stmt.step();

            return Unit.INSTANCE;
        } finally {
            stmt.close();
        }
    }
}
