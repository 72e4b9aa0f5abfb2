/*
 * Runs read queries against the SQLiteConnection passed to invoke, all keyed by value: the
 * movements of one debtor, that debtor's balance, one debtor row, or one product row. Each branch
 * prepares its statement, binds value as parameter 1, reads the rows and closes the statement in a
 * finally block, so the statement is released even when reading throws. invoke returns Object, so
 * a caller must cast the result according to kind: a list, a Double, or a Debtor or Product that
 * may be null.
 */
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

    /**
     * Nothing checks kind; every value other than 0, 1 and 2 falls to the product lookup.
     */
    public EntityLoader(int kind, long value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteStatement statement;
        switch (this.kind) {
            case 0:
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM debt_movements WHERE debtorId = ? ORDER BY timestamp ASC");
                try {
                    statement.bindLong(1, this.value);
                    // Columns are found by name, so a missing column throws at once instead of
                    // reading the wrong position.
                    int movementIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int movementDebtorIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "debtorId");
                    int movementInvoiceRefCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "invoiceRef");
                    int debtAmountCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "debtAmount");
                    int payAmountCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payAmount");
                    int deviceLetterCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deviceLetter");
                    int timestampCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
                    // With no matching rows the list stays empty; it is never null.
                    ArrayList movements = new ArrayList();
                    while (statement.step()) {
                        // One DebtMovement is built per row, in the oldest-first order the query
                        // gives.
                        movements.add(new DebtMovement(statement.getLong(movementIdCol), statement.getLong(movementDebtorIdCol), statement.getText(movementInvoiceRefCol), statement.getDouble(debtAmountCol), statement.getDouble(payAmountCol), statement.getText(deviceLetterCol), statement.getLong(timestampCol)));
                    }
                    return movements;
                } finally {
                    // finally runs after the returned list is built, so the statement is closed on
                    // both the normal and the exception path.
                    statement.close();
                }
            case 1:
                // The balance is total debt minus total payments for the debtor. COALESCE turns
                // the NULL that SUM yields over no rows into 0. For example, debts of 100 and 50
                // with a payment of 30 give 150 - 30 = 120, and a debtor with no movements gives 0
                // - 0 = 0.
                statement = ((SQLiteConnection) connection).prepare("\n        SELECT COALESCE(SUM(debtAmount), 0) - COALESCE(SUM(payAmount), 0) \n        FROM debt_movements \n        WHERE debtorId = ?\n    ");
                try {
                    statement.bindLong(1, this.value);
                    // An aggregate query without GROUP BY returns one row, so step is normally
                    // true; the 0.0 fallback covers the case where it is not.
                    return statement.step() ? Double.valueOf(statement.getDouble(0)) : Double.valueOf(0.0d);
                } finally {
                    statement.close();
                }
            case 2:
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM debtors WHERE id = ?");
                try {
                    statement.bindLong(1, this.value);
                    int debtorIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int debtorNameCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int debtorPhoneCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "phone");
                    // Only the first row is read; if no debtor has that id, the result is null.
                    return statement.step() ? new Debtor(statement.getLong(debtorIdCol), statement.getText(debtorNameCol), statement.getText(debtorPhoneCol)) : null;
                } finally {
                    statement.close();
                }
            default:
                statement = ((SQLiteConnection) connection).prepare("SELECT * FROM products WHERE id = ?");
                try {
                    statement.bindLong(1, this.value);
                    int productIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int productNameCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int barcodeCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "barcode");
                    int manualIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "manualId");
                    int purchasePriceCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "purchasePrice");
                    int sellingPriceCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sellingPrice");
                    int buttonColorCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "buttonColor");
                    int categoryCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
                    int isActiveCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isActive");
                    int sortOrderCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sortOrder");
                    int isPinnedCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isPinned");
                    int localImagePathCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "localImagePath");
                    int driveFileIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "driveFileId");
                    int createdAtCol = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
                    // product stays null when no row has that id.
                    Product product = null;
                    if (statement.step()) {
                        // The four nullable text columns are checked with isNull; isActive and
                        // isPinned read as true for any nonzero value, and sortOrder is narrowed
                        // to int.
                        product = new Product(statement.getLong(productIdCol), statement.getText(productNameCol), statement.isNull(barcodeCol) ? null : statement.getText(barcodeCol), statement.isNull(manualIdCol) ? null : statement.getText(manualIdCol), statement.getDouble(purchasePriceCol), statement.getDouble(sellingPriceCol), statement.getText(buttonColorCol), statement.getText(categoryCol), ((int) statement.getLong(isActiveCol)) != 0, (int) statement.getLong(sortOrderCol), ((int) statement.getLong(isPinnedCol)) != 0, statement.isNull(localImagePathCol) ? null : statement.getText(localImagePathCol), statement.isNull(driveFileIdCol) ? null : statement.getText(driveFileIdCol), statement.getLong(createdAtCol));
                    }
                    return product;
                } finally {
                    statement.close();
                }
        }
    }
}
