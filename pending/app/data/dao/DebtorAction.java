package app.data.dao;

import com.ixsalia.app.data.db.entity.Debtor;

/**
 * Runs one debtor change through an adapter held by the given SharedHelper, chosen by id.
 */
public final class DebtorAction implements l6.l_2 {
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
        n1.a connection = (n1.a) obj;
        switch (action) {
            // Case 0 uses the adapter in wrappers and case 1 the one in viewPager.
            case 0:
                ((DebtorProductUpdater) this.debtor.wrappers).q(connection, this.entity);
                return Y5.m_2.a;
            case 1:
                ((DebtorProductUpdater) this.debtor.viewPager).q(connection, this.entity);
                return Y5.m_2.a;
            default:
                // Returns the inserter's result unchanged.
                return ((EntityInserter) this.debtor.context).H(connection, this.entity);
        }
    }
}
