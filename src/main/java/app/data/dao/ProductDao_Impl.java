/*
 * Implements ProductDao over Room. The four list methods return LiveData tied to the products
 * table, and the two searches hand the query text to DbQueryTask. Id and barcode lookups run
 * read-only outside a transaction. Upsert, update and delete run in a write transaction through
 * ProductWriteLambda, which is given this DAO and a kind number. Only setPinned goes through
 * Room's suspending transaction runner.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import app.listeners2.EntityQueryFunction;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.Product;

import kotlin.coroutines.Continuation;

public final class ProductDao_Impl implements ProductDao {
    public final AppDatabase_Impl database;
    public final EntityInserter inserter;
    public final DebtorProductUpdater updater;
    public final DebtorProductUpdater deleter;

    public ProductDao_Impl(AppDatabase_Impl database) {
        this.database = database;
        this.inserter = new EntityInserter(3);
        this.updater = new DebtorProductUpdater(3);
        this.deleter = new DebtorProductUpdater(2);
    }

    @Override
    public final LiveData observeAll() {
        return this.database.getInvalidationTracker().createLiveData(new String[] {"products"}, false, new EntityQueryFunction(13));
    }

    @Override
    public final LiveData observeAllIncludingInactive() {
        return this.database.getInvalidationTracker().createLiveData(new String[] {"products"}, false, new EntityQueryFunction(14));
    }

    @Override
    public final LiveData search(String query) {
        // search and searchActive differ only in the DbQueryTask kind, 3 here and 2 below, and the
        // query string is passed on as given.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"products"}, false, new DbQueryTask(query, 3));
    }

    @Override
    public final LiveData searchActive(String query) {
        return this.database.getInvalidationTracker().createLiveData(new String[] {"products"}, false, new DbQueryTask(query, 2));
    }

    @Override
    public final Object getProductById(long id, Continuation continuation) {
        // Lookups pass isReadOnly true and inTransaction false, and the writes below pass the
        // reverse; a null result means no row matched, as the nullable return type allows.
        return DBUtil.performSuspending(this.database, true, false, new EntityLoader(3, id), continuation);
    }

    @Override
    public final Object findByBarcode(String barcode, Continuation continuation) {
        // findByBarcode and getProductByBarcode share DbQueryTask and are told apart only by kinds
        // 1 and 4.
        return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(barcode, 1), continuation);
    }

    @Override
    public final Object getProductByBarcode(String barcode, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, new DbQueryTask(barcode, 4), continuation);
    }

    @Override
    public final Object upsert(Product product, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new ProductWriteLambda(this, product, 2), continuation);
    }

    @Override
    public final Object update(Product product, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new ProductWriteLambda(this, product, 1), continuation);
    }

    @Override
    public final Object delete(Product product, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new ProductWriteLambda(this, product, 0), continuation);
    }

    @Override
    public final Object setPinned(long id, boolean isPinned, Continuation continuation) {
        // Unlike the other writes, the block here is SyncInvoker run inside Room's suspending
        // transaction, so it may suspend before the transaction commits, and an exception it
        // throws rolls the transaction back.
        return DBUtil.performInTransactionSuspending(this.database, new SyncInvoker(this, id, isPinned), continuation);
    }
}
