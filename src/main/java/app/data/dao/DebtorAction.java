package app.data.dao;

import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.ixsalia.app.data.db.entity.Debtor;

/**
 * Runs one debtor change through an adapter held by the given SharedHelper, chosen by id.
 */
public final class DebtorAction implements Function1 {
    public final SharedHelper debtor;

    public final Debtor entity;

    // Selects delete, update or insert
    public final int id;

    public DebtorAction(SharedHelper sharedHelper, Debtor debtor, int id) {
        this.id = id;
        this.debtor = sharedHelper;
        this.entity = debtor;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.id;
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (action) {
            // Case 0 uses the adapter in state and case 1 the one in viewPager.
            case 0:
                ((DebtorProductUpdater) this.debtor.state).handle(connection, this.entity);
                return Unit.INSTANCE;
            case 1:
                ((DebtorProductUpdater) this.debtor.viewPager).handle(connection, this.entity);
                return Unit.INSTANCE;
            default:
                // Returns the inserter's result unchanged.
                return ((EntityInserter) this.debtor.context).insertAndReturnId(connection, this.entity);
        }
    }
}
