/*
 * Runs one write for a captured Product against the SQLiteConnection passed to invoke, picking the
 * deleter, updater or inserter of the given ProductDao_Impl by kind. The kind is fixed at
 * construction, so one instance always performs the same operation; the connection, and any
 * transaction around it, come from whoever invokes the function.
 */
package app.data.dao;

import com.ixsalia.app.data.db.entity.Product;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

public final class ProductWriteLambda implements Function1 {
    public final ProductDao_Impl store;
    public final Product product;
    public final int kind;

    public ProductWriteLambda(ProductDao_Impl store, Product product, int kind) {
        this.kind = kind;
        this.store = store;
        this.product = product;
    }

    /**
     * kind 0 runs deleter and kind 1 runs updater, both returning Unit. Any other
     * kind inserts through inserter and returns the insert's own result.
     */
    @Override
    public final Object invoke(Object connection) {
        switch (kind) {
            case 0 -> {
                store.deleter.handle((SQLiteConnection) connection, product);
                return Unit.INSTANCE;
            }
            case 1 -> {
                store.updater.handle((SQLiteConnection) connection, product);
                return Unit.INSTANCE;
            }
            default -> {
                return store.inserter.insertAndReturnId((SQLiteConnection) connection, product);
            }
        }
    }
}
