package app.data.dao;

import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.ixsalia.app.data.db.entity.Debtor;

/**
 * Runs one debtor change through an adapter held by the given DebtorDao_Impl, chosen by kind.
 */
public final class DebtorAction implements Function1 {
    public final DebtorDao_Impl dao;

    public final Debtor entity;

    // Selects delete, update or insert
    public final int kind;

    public DebtorAction(DebtorDao_Impl dao, Debtor debtor, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.entity = debtor;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (this.kind) {
            // Case 0 uses the adapter in deleter and case 1 the one in updater.
            case 0:
                this.dao.deleter.handle(connection, this.entity);
                return Unit.INSTANCE;
            case 1:
                this.dao.updater.handle(connection, this.entity);
                return Unit.INSTANCE;
            default:
                // Returns the inserter's result unchanged.
                return this.dao.inserter.insertAndReturnId(connection, this.entity);
        }
    }
}
