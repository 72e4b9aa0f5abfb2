package app.data.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import com.ixsalia.app.data.db.entity.DebtMovement;
import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.Product;

import java.util.ArrayList;

/**
 * Each instance runs one fixed query or write chosen by kind, with value as its only argument.
 */
public final class EntityLoader implements Function1 {
    // Selects which operation invoke performs
    public final int kind;

    /**
     * Key bound as the single query parameter.
     */
    public final long value;

    public EntityLoader(int kind, long value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteStatement statement;
        switch (this.kind) {
            case 0:
                // Movements come back oldest first. A debtor with no movements yields an empty
                // list, never null.
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM debt_movements WHERE debtorId = ? ORDER BY timestamp ASC");
                try {
                    statement.bindLong(1, this.value);
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "debtorId");
                    int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "invoiceRef");
                    int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "debtAmount");
                    int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payAmount");
                    int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deviceLetter");
                    int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
                    ArrayList arrayList = new ArrayList();
                    while (statement.step()) {
                        arrayList.add(new DebtMovement(statement.getLong(columnIndex), statement.getLong(columnIndex2), statement.getText(columnIndex3), statement.getDouble(columnIndex4), statement.getDouble(columnIndex5), statement.getText(columnIndex6), statement.getLong(columnIndex7)));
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
                statement = ((SQLiteConnection) connection).prepare("\n        SELECT COALESCE(SUM(debtAmount), 0) - COALESCE(SUM(payAmount), 0) \n        FROM debt_movements \n        WHERE debtorId = ?\n    ");
                try {
                    statement.bindLong(1, this.value);
                    // An aggregate query returns one row; the 0.0 branch covers the case where no
                    // row is read.
                    return statement.step() ? Double.valueOf(statement.getDouble(0)) : Double.valueOf(0.0d);
                } finally {
                    statement.close();
                }
            case 2:
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM debtors WHERE id = ?");
                try {
                    statement.bindLong(1, this.value);
                    int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "phone");
                    // Returns null when no debtor has this id.
                    return statement.step() ? new Debtor(statement.getLong(columnIndex8), statement.getText(columnIndex9), statement.getText(columnIndex10)) : null;
                } finally {
                    statement.close();
                }
            default:
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM products WHERE id = ?");
                try {
                    statement.bindLong(1, this.value);
                    int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "barcode");
                    int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "manualId");
                    int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "purchasePrice");
                    int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sellingPrice");
                    int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "buttonColor");
                    int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
                    int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isActive");
                    int columnIndex20 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sortOrder");
                    int columnIndex21 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isPinned");
                    int columnIndex22 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "localImagePath");
                    int columnIndex23 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "driveFileId");
                    int columnIndex24 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
                    Product product = null;
                    // With no matching row the result stays null.
                    if (statement.step()) {
                        // Barcode, manualId, image path and drive file id may be NULL and then map
                        // to null. isActive and isPinned are stored as integers, and any non-zero
                        // value means true.
                        product = new Product(statement.getLong(columnIndex11), statement.getText(columnIndex12), statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13), statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14), statement.getDouble(columnIndex15), statement.getDouble(columnIndex16), statement.getText(columnIndex17), statement.getText(columnIndex18), ((int) statement.getLong(columnIndex19)) != 0, (int) statement.getLong(columnIndex20), ((int) statement.getLong(columnIndex21)) != 0, statement.isNull(columnIndex22) ? null : statement.getText(columnIndex22), statement.isNull(columnIndex23) ? null : statement.getText(columnIndex23), statement.getLong(columnIndex24));
                    }
                    return product;
                } finally {
                    statement.close();
                }
        }
    }
}
