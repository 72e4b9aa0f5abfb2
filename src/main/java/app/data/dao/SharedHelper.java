package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import app.listeners2.EntityQueryFunction;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.Debtor;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * The four untyped slots mean different things depending on the constructor that filled them. Each
 * method casts the slots to what its own constructor stored, so calling a method on an instance
 * built by another constructor throws ClassCastException.
 */
public final class SharedHelper implements DebtorDao {
    public final Object actionModeCallback;

    public final Object viewPager;

    public Object state;
    public final Object context;

    public SharedHelper(AppDatabase_Impl database) {
        this.actionModeCallback = database;
        this.context = new EntityInserter(1);
        this.state = new DebtorProductUpdater(0);
        this.viewPager = new DebtorProductUpdater(1);
    }

    /**
     * The slots are stored in argument order.
     */
    public SharedHelper(Object first, Object second, Object third, Object fourth) {
        this.actionModeCallback = first;
        this.context = second;
        this.state = third;
        this.viewPager = fourth;
    }

    @Override
    public LiveData observeAll() {
        return ((AppDatabase_Impl) this.actionModeCallback).getInvalidationTracker().createLiveData(new String[] {"debtors"}, false, (Function1) new EntityQueryFunction(9));
    }

    @Override
    public Object getAllOnce(Continuation continuation) {
        return DBUtil.performSuspending((AppDatabase_Impl) this.actionModeCallback, true, false, (Function1) new EntityQueryFunction(10), continuation);
    }

    @Override
    public Object getDebtorById(long id, Continuation continuation) {
        return DBUtil.performSuspending((AppDatabase_Impl) this.actionModeCallback, true, false, new EntityLoader(2, id), continuation);
    }

    @Override
    public Object insert(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending((AppDatabase_Impl) this.actionModeCallback, false, true, new DebtorAction(this, debtor, 2), continuation);
    }

    @Override
    public Object update(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending((AppDatabase_Impl) this.actionModeCallback, false, true, new DebtorAction(this, debtor, 1), continuation);
    }

    @Override
    public Object delete(Debtor debtor, Continuation continuation) {
        return DBUtil.performSuspending((AppDatabase_Impl) this.actionModeCallback, false, true, new DebtorAction(this, debtor, 0), continuation);
    }
}
