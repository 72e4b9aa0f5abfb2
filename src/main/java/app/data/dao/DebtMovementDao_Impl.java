package app.data.dao;

import androidx.room.util.DBUtil;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.DebtMovement;

import kotlin.coroutines.Continuation;

public final class DebtMovementDao_Impl implements DebtMovementDao {
    public final AppDatabase_Impl database;
    public final EntityInserter inserter;

    public DebtMovementDao_Impl(AppDatabase_Impl database) {
        this.database = database;
        this.inserter = new EntityInserter(0);
    }

    @Override
    public final Object insert(DebtMovement movement, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new InsertLambda(this.inserter, movement, 0), continuation);
    }

    @Override
    public final Object getMovementsByDebtor(long debtorId, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, new EntityLoader(0, debtorId), continuation);
    }

    @Override
    public final Object getBalance(long debtorId, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, new EntityLoader(1, debtorId), continuation);
    }

    @Override
    public final Object getBalanceForInvoice(long debtorId, String invoiceRef, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, new InvoiceDebtOperation(debtorId, invoiceRef), continuation);
    }
}
