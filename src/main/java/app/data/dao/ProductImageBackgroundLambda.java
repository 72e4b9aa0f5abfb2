/*
 * Stores the useProductImageBackground flag on the app_settings row with id 1, returning Unit.
 * SQLite has no boolean type, so true is bound as 1 and false as 0 through bindLong. The statement
 * is closed in finally even when step fails.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ProductImageBackgroundLambda implements Function1 {
    public final boolean useProductImageBackground;

    public ProductImageBackgroundLambda(boolean useBackground) {
        this.useProductImageBackground = useBackground;
    }

    @Override
    public final Object invoke(Object connection) {
        int value = useProductImageBackground ? 1 : 0;
        SQLiteConnection db = (SQLiteConnection) connection;
        String sql = "UPDATE app_settings SET useProductImageBackground = ? WHERE id = 1";
        SQLiteStatement stmt = db.prepare(sql);

        try {
            stmt.bindLong(1, value);
            stmt.step();
        } finally {
            stmt.close();
        }

        return Unit.INSTANCE;
    }
}
