package app.data.dao;

import com.ixsalia.app.data.db.entity.DebtMovement;
import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.Product;

import java.util.ArrayList;

import state.PreferenceKeys;

/**
 * Each instance runs one fixed query or write chosen by id, with value as its only argument.
 */
public final class EntityLoader implements l6.l_2 {
    // Selects which operation invoke performs
    public final int id;

    /**
     * Key bound as the single query parameter in cases 0 to 3; in the default case it is the value
     * written to preferences.
     */
    public final long value;

    public EntityLoader(int id, long value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        n1.c_2 statement;
        switch (this.id) {
            case 0:
                // Movements come back oldest first. A debtor with no movements yields an empty
                // list, never null.
                statement = ((n1.a) obj).c("SELECT * FROM debt_movements WHERE debtorId = ? ORDER BY timestamp ASC");
                try {
                    statement.a(1, this.value);
                    int columnIndex = C.e_2.z(statement, "id");
                    int columnIndex2 = C.e_2.z(statement, "debtorId");
                    int columnIndex3 = C.e_2.z(statement, "invoiceRef");
                    int columnIndex4 = C.e_2.z(statement, "debtAmount");
                    int columnIndex5 = C.e_2.z(statement, "payAmount");
                    int columnIndex6 = C.e_2.z(statement, "deviceLetter");
                    int columnIndex7 = C.e_2.z(statement, "timestamp");
                    ArrayList arrayList = new ArrayList();
                    while (statement.l()) {
                        arrayList.add(new DebtMovement(statement.h(columnIndex), statement.h(columnIndex2), statement.f(columnIndex3), statement.m(columnIndex4), statement.m(columnIndex5), statement.f(columnIndex6), statement.h(columnIndex7)));
                    }
                    return arrayList;
                } finally {
                    // Runs on every exit, including a throw while reading rows.
                    statement.close();
                }
            case 1:
                // Balance is debts minus payments. COALESCE turns an empty SUM into 0, so a debtor
                // with no movements gives 0 instead of NULL. Example: debts of 50 and 20 and one
                // payment of 30 give 40.
                statement = ((n1.a) obj).c("\n        SELECT COALESCE(SUM(debtAmount), 0) - COALESCE(SUM(payAmount), 0) \n        FROM debt_movements \n        WHERE debtorId = ?\n    ");
                try {
                    statement.a(1, this.value);
                    // An aggregate query returns one row; the 0.0 branch covers the case where no
                    // row is read.
                    return statement.l() ? Double.valueOf(statement.m(0)) : Double.valueOf(0.0d);
                } finally {
                    statement.close();
                }
            case 2:
                statement = ((n1.a) obj).c("SELECT * FROM debtors WHERE id = ?");
                try {
                    statement.a(1, this.value);
                    int columnIndex8 = C.e_2.z(statement, "id");
                    int columnIndex9 = C.e_2.z(statement, "name");
                    int columnIndex10 = C.e_2.z(statement, "phone");
                    // Returns null when no debtor has this id.
                    return statement.l() ? new Debtor(statement.h(columnIndex8), statement.f(columnIndex9), statement.f(columnIndex10)) : null;
                } finally {
                    statement.close();
                }
            case 3:
                statement = ((n1.a) obj).c("SELECT * FROM products WHERE id = ?");
                try {
                    statement.a(1, this.value);
                    int columnIndex11 = C.e_2.z(statement, "id");
                    int columnIndex12 = C.e_2.z(statement, "name");
                    int columnIndex13 = C.e_2.z(statement, "barcode");
                    int columnIndex14 = C.e_2.z(statement, "manualId");
                    int columnIndex15 = C.e_2.z(statement, "purchasePrice");
                    int columnIndex16 = C.e_2.z(statement, "sellingPrice");
                    int columnIndex17 = C.e_2.z(statement, "buttonColor");
                    int columnIndex18 = C.e_2.z(statement, "category");
                    int columnIndex19 = C.e_2.z(statement, "isActive");
                    int columnIndex20 = C.e_2.z(statement, "sortOrder");
                    int columnIndex21 = C.e_2.z(statement, "isPinned");
                    int columnIndex22 = C.e_2.z(statement, "localImagePath");
                    int columnIndex23 = C.e_2.z(statement, "driveFileId");
                    int columnIndex24 = C.e_2.z(statement, "createdAt");
                    Product product = null;
                    // With no matching row the result stays null.
                    if (statement.l()) {
                        // Barcode, manualId, image path and drive file id may be NULL and then map
                        // to null. isActive and isPinned are stored as integers, and any non-zero
                        // value means true.
                        product = new Product(statement.h(columnIndex11), statement.f(columnIndex12), statement.j(columnIndex13) ? null : statement.f(columnIndex13), statement.j(columnIndex14) ? null : statement.f(columnIndex14), statement.m(columnIndex15), statement.m(columnIndex16), statement.f(columnIndex17), statement.f(columnIndex18), ((int) statement.h(columnIndex19)) != 0, (int) statement.h(columnIndex20), ((int) statement.h(columnIndex21)) != 0, statement.j(columnIndex22) ? null : statement.f(columnIndex22), statement.j(columnIndex23) ? null : statement.f(columnIndex23), statement.h(columnIndex24));
                    }
                    return product;
                } finally {
                    statement.close();
                }
            default:
                // Stores the value under its preference key
                ((J0.b_2) obj).d(PreferenceKeys.ID_KEY, this.value);
                return null;
        }
    }
}
