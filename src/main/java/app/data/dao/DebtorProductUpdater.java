/*
 * Supplies SQL and parameter bindings to Room's delete-or-update adapter for the debtors and
 * products tables; the base adapter takes the statement text from createQuery and calls bind to
 * fill its placeholders for each entity it handles. Both methods branch on the same kind, so one
 * instance is tied to one table and one operation. bind casts the entity to Debtor or Product
 * according to that kind, so an entity of the other type fails with a ClassCastException.
 */
package app.data.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.Product;

/**
 * Kinds 0 and 1 act on debtors, 2 deletes a product, and any other value updates a product. createQuery and
 * bind must agree on this mapping.
 */
public final class DebtorProductUpdater extends EntityDeleteOrUpdateAdapter {
    // Selects the delete or update statement this adapter runs
    public final int kind;

    /**
     * kind is not checked: any value other than 0, 1 or 2, for example 3 or -1, selects the
     * product update.
     */
    public DebtorProductUpdater(int kind) {
        this.kind = kind;
    }

    @Override
    protected final String createQuery() {
        // A default label matches only values that no case names, wherever it sits, so its place
        // among the cases changes nothing.
        switch (this.kind) {
            case 2:
                return "DELETE FROM `products` WHERE `id` = ?";
            default:
                // Fifteen placeholders: fourteen SET columns, then the WHERE key. Under OR ABORT a
                // constraint clash stops the statement with an error and undoes its changes.
                return "UPDATE OR ABORT `products` SET `id` = ?,`name` = ?,`barcode` = ?,`manualId` = ?,`purchasePrice` = ?,`sellingPrice` = ?,`buttonColor` = ?,`category` = ?,`isActive` = ?,`sortOrder` = ?,`isPinned` = ?,`localImagePath` = ?,`driveFileId` = ?,`createdAt` = ? WHERE `id` = ?";
            case 0:
                return "DELETE FROM `debtors` WHERE `id` = ?";
            case 1:
                return "UPDATE OR ABORT `debtors` SET `id` = ?,`name` = ?,`phone` = ? WHERE `id` = ?";
        }
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 2:
                statement.bindLong(1, ((Product) entity).getId());
                return;
            default:
                Product product = (Product) entity;
                statement.bindLong(1, product.getId());
                statement.bindText(2, product.getName());
                // The four nullable text columns get an explicit bindNull; name, buttonColor and
                // category are passed to bindText as they are.
                if (product.getBarcode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, product.getBarcode());
                }
                if (product.getManualId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, product.getManualId());
                }
                statement.bindDouble(5, product.getPurchasePrice());
                statement.bindDouble(6, product.getSellingPrice());
                statement.bindText(7, product.getButtonColor());
                statement.bindText(8, product.getCategory());
                // Booleans are stored as integers, 1 for true and 0 for false.
                statement.bindLong(9, product.isActive() ? 1L : 0L);
                statement.bindLong(10, product.getSortOrder());
                statement.bindLong(11, product.isPinned() ? 1L : 0L);
                if (product.getLocalImagePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, product.getLocalImagePath());
                }
                if (product.getDriveFileId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, product.getDriveFileId());
                }
                statement.bindLong(14, product.getCreatedAt());
                // The id is bound twice, once for SET id and once as the WHERE key, so the row
                // keeps its id. The 15 parameters must follow the column order in createQuery.
                statement.bindLong(15, product.getId());
                return;
            case 0:
                statement.bindLong(1, ((Debtor) entity).getId());
                return;
            case 1:
                // The debtor update binds four parameters: id, name and phone for SET, then id
                // again as the WHERE key.
                Debtor debtor = (Debtor) entity;
                statement.bindLong(1, debtor.getId());
                statement.bindText(2, debtor.getName());
                statement.bindText(3, debtor.getPhone());
                statement.bindLong(4, debtor.getId());
                return;
        }
    }
}
