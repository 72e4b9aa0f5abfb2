/*
 * Implements DebtorDao over Room. The list query is a LiveData tied to the debtors table. One-off
 * reads run read-only outside a transaction. Insert, update and delete each run in a write
 * transaction through DebtorAction, which is given this DAO and a kind number: 2 insert, 1 update,
 * 0 delete.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import app.listeners2.EntityQueryFunction;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.Debtor;

import kotlin.coroutines.Continuation;

public final class DebtorDao_Impl implements DebtorDao {
    public final AppDatabase_Impl database;
    public final EntityInserter inserter;
    public final DebtorProductUpdater deleter;
    public final DebtorProductUpdater updater;

    public DebtorDao_Impl(AppDatabase_Impl database) {
        this.database = database;
        this.inserter = new EntityInserter(1);
        this.deleter = new DebtorProductUpdater(0);
        this.updater = new DebtorProductUpdater(1);
    }

    @Override
    public LiveData observeAll() {
        // The LiveData runs its query again whenever the debtors table changes while it has
        // observers; false means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"debtors"}, false, new EntityQueryFunction(9));
    }

    @Override
    public Object getAllOnce(Continuation continuation) {
        // The return type is Object because, seen from Java, a suspend function yields either its
        // value or the coroutine suspension marker, and the result then reaches the caller through
        // continuation.
        return DBUtil.performSuspending(this.database, true, false, new EntityQueryFunction(10), continuation);
    }

    @Override
    public Object getDebtorById(long id, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, new EntityLoader(2, id), continuation);
    }

    @Override
    public Object insert(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new DebtorAction(this, debtor, 2), continuation);
    }

    @Override
    public Object update(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new DebtorAction(this, debtor, 1), continuation);
    }

    @Override
    public Object delete(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new DebtorAction(this, debtor, 0), continuation);
    }
}
