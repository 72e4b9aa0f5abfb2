/*
 * Writes a pair of text columns on the app_settings row with id 1, choosing the pair by kind. Kind
 * 0 sets storeName and currency from first and second, and any other kind sets businessAddress and
 * contactInfo from them. Each branch prepares its own statement, closes it in finally and returns
 * Unit.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class SettingsTextUpdateLambda implements Function1 {
    public final String first;

    public final String second;

    public final int kind;

    public SettingsTextUpdateLambda(String first, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (kind) {
            case 0:
                String storeName = first;
                String currency = second;
                SQLiteConnection db = (SQLiteConnection) connection;
                String sql = "UPDATE app_settings SET storeName = ?, currency = ? WHERE id = 1";
                SQLiteStatement stmt = db.prepare(sql);

                try {
                    // Both values go through bindText without a null check.
                    stmt.bindText(1, storeName);
                    stmt.bindText(2, currency);
                    stmt.step();
                } finally {
                    stmt.close();
                }

                return Unit.INSTANCE;

            default:
                String address = first;
                String contact = second;
                // This branch reuses db, sql and stmt declared under case 0, because they share
                // the switch's scope.
                db = (SQLiteConnection) connection;
                sql = "UPDATE app_settings SET businessAddress = ?, contactInfo = ? WHERE id = 1";
                stmt = db.prepare(sql);

                try {
                    stmt.bindText(1, address);
                    stmt.bindText(2, contact);
                    stmt.step();
                } finally {
                    stmt.close();
                }
                return Unit.INSTANCE;
        }
    }
}
