/*
 * Pairs an invoice reference with a row id and runs one of two statements on the SQLiteConnection
 * passed to invoke: the outstanding debt of one debtor on one invoice, or a new invoice reference
 * for one sale. The constructor used fixes kind, and kind decides whether rowId is read as a
 * debtor id or a sale id.
 */
package app.data.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InvoiceDebtOperation implements Function1 {
    // Selects which operation invoke performs
    public final int kind;

    public final long rowId;

    public final String invoiceRef;

    /**
     * Sets kind 1, so invoke takes the default branch, where rowId is the sale id.
     */
    public InvoiceDebtOperation(String invoiceRef, long rowId) {
        this.kind = 1;
        this.invoiceRef = invoiceRef;
        this.rowId = rowId;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteStatement query;
        switch (this.kind) {
            case 0:
                // This is the same balance as for a whole debtor, limited to one invoice: debts of
                // 80 and 20 and a payment of 60 on that invoice give 100 - 60 = 40.
                query = ((SQLiteConnection) connection).prepare("\n        SELECT COALESCE(SUM(debtAmount), 0) - COALESCE(SUM(payAmount), 0) \n        FROM debt_movements \n        WHERE debtorId = ? AND invoiceRef = ?\n    ");
                try {
                    query.bindLong(1, this.rowId);
                    query.bindText(2, this.invoiceRef);
                    return query.step() ? Double.valueOf(query.getDouble(0)) : Double.valueOf(0.0d);
                } finally {
                    query.close();
                }
            default:
                String ref = this.invoiceRef;
                long saleId = this.rowId;
                SQLiteStatement statement = ((SQLiteConnection) connection).prepare("UPDATE sales SET invoiceRef = ? WHERE id = ?");
                try {
                    statement.bindText(1, ref);
                    statement.bindLong(2, saleId);
                    // A single step runs the update; if no sale has that id, no row changes and no
                    // error is raised.
                    statement.step();
                    return Unit.INSTANCE;
                } finally {
                    statement.close();
                }
        }
    }

    /**
     * Sets kind 0, where rowId is the debtor id. Swapping the argument types switches the operation.
     */
    public InvoiceDebtOperation(long rowId, String invoiceRef) {
        this.kind = 0;
        this.rowId = rowId;
        this.invoiceRef = invoiceRef;
    }
}
