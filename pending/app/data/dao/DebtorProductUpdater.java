package app.data.dao;

import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.Product;

/**
 * Kinds 0 and 1 act on debtors, 2 deletes a product, and any other value updates a product. l and
 * c must agree on this mapping.
 */
public final class DebtorProductUpdater extends B1.z_2 {
    // Selects the delete or update statement this adapter runs
    public final int kind;

    public DebtorProductUpdater(int kind) {
        this.kind = kind;
    }

    @Override
    public final String l() {
        switch (this.kind) {
            case 2:
                return "DELETE FROM `products` WHERE `id` = ?";
            default:
                // UPDATE OR ABORT fails the statement on a constraint conflict and leaves the row
                // unchanged.
                return "UPDATE OR ABORT `products` SET `id` = ?,`name` = ?,`barcode` = ?,`manualId` = ?,`purchasePrice` = ?,`sellingPrice` = ?,`buttonColor` = ?,`category` = ?,`isActive` = ?,`sortOrder` = ?,`isPinned` = ?,`localImagePath` = ?,`driveFileId` = ?,`createdAt` = ? WHERE `id` = ?";
            case 0:
                return "DELETE FROM `debtors` WHERE `id` = ?";
            case 1:
                return "UPDATE OR ABORT `debtors` SET `id` = ?,`name` = ?,`phone` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void c(n1.c_2 statement, Object obj) {
        switch (this.kind) {
            case 2:
                statement.a(1, ((Product) obj).getId());
                return;
            default:
                Product product = (Product) obj;
                statement.a(1, product.getId());
                statement.i(2, product.getName());
                if (product.getBarcode() == null) {
                    statement.d(3);
                } else {
                    statement.i(3, product.getBarcode());
                }
                if (product.getManualId() == null) {
                    statement.d(4);
                } else {
                    statement.i(4, product.getManualId());
                }
                statement.e(5, product.getPurchasePrice());
                statement.e(6, product.getSellingPrice());
                statement.i(7, product.getButtonColor());
                statement.i(8, product.getCategory());
                statement.a(9, product.isActive() ? 1L : 0L);
                statement.a(10, product.getSortOrder());
                statement.a(11, product.isPinned() ? 1L : 0L);
                if (product.getLocalImagePath() == null) {
                    statement.d(12);
                } else {
                    statement.i(12, product.getLocalImagePath());
                }
                if (product.getDriveFileId() == null) {
                    statement.d(13);
                } else {
                    statement.i(13, product.getDriveFileId());
                }
                statement.a(14, product.getCreatedAt());
                // The id is bound twice, once for SET id and once as the WHERE key, so the row
                // keeps its id. The 15 parameters must follow the column order in l.
                statement.a(15, product.getId());
                return;
            case 0:
                statement.a(1, ((Debtor) obj).getId());
                return;
            case 1:
                Debtor debtor = (Debtor) obj;
                statement.a(1, debtor.getId());
                statement.i(2, debtor.getName());
                statement.i(3, debtor.getPhone());
                // Parameter 4 is the WHERE key and must match the id bound at parameter 1.
                statement.a(4, debtor.getId());
                return;
        }
    }
}
