package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import sql.SqlDatabase;
import sql.SqlStatement;

public final class ProductImageBackgroundLambda implements Function1 {
    public final boolean useProductImageBackground;

    public ProductImageBackgroundLambda(boolean useBackground) {
        this.useProductImageBackground = useBackground;
    }

    @Override
    public final Object invoke(Object view) {
        // The flag is stored as integer 1 or 0, since SQLite has no boolean column type.
        int value = useProductImageBackground ? 1 : 0;
        SqlDatabase db = (SqlDatabase) view;
        // Only the settings row with id 1 is updated; if it is missing, no row is written.
        String sql = "UPDATE app_settings SET useProductImageBackground = ? WHERE id = 1";
        SqlStatement stmt = db.prepare(sql);
        long longVal = (long) value;

        try {
            stmt.bindLong(1, longVal);
            stmt.step();
        } finally {
            stmt.close();
        }

        return Unit.INSTANCE;
    }
}
