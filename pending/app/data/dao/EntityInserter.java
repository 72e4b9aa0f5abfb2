package app.data.dao;

import com.ixsalia.app.data.db.entity.AppSettings;
import com.ixsalia.app.data.db.entity.DebtMovement;
import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.GoogleUser;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.data.db.entity.Sale;
import com.ixsalia.app.data.db.entity.SaleItem;

/**
 * One adapter per table, chosen by kind: 0 debt_movements, 1 debtors, 2 google_user, 3 products, 4
 * sales, 5 sale_items, and any other value app_settings. q and d must map each kind to the same
 * table, and d must bind parameters in the column order of that SQL.
 */
public final class EntityInserter extends C.e_2 {
    // Selects the entity type this adapter inserts
    public final int kind;

    public EntityInserter(int kind) {
        this.kind = kind;
    }

    @Override
    public final String q() {
        switch (this.kind) {
            case 4:
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. A
                // non-zero id is inserted as given, and ABORT fails the statement if that id
                // already exists.
                return "INSERT OR ABORT INTO `sales` (`id`,`invoiceRef`,`totalAmount`,`totalCost`,`profit`,`itemCount`,`saleDate`,`dateString`,`customerName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            case 3:
                // Products use REPLACE, so inserting an existing id deletes the old row and writes
                // the new one instead of failing.
                return "INSERT OR REPLACE INTO `products` (`id`,`name`,`barcode`,`manualId`,`purchasePrice`,`sellingPrice`,`buttonColor`,`category`,`isActive`,`sortOrder`,`isPinned`,`localImagePath`,`driveFileId`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `debtors` (`id`,`name`,`phone`) VALUES (nullif(?, 0),?,?)";
            case 0:
                return "INSERT OR ABORT INTO `debt_movements` (`id`,`debtorId`,`invoiceRef`,`debtAmount`,`payAmount`,`deviceLetter`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            default:
                // Settings take the id as given, with no nullif, so saving overwrites the row with
                // that id.
                return "INSERT OR REPLACE INTO `app_settings` (`id`,`storeName`,`currency`,`primaryColor`,`accentColor`,`gridColumns`,`printerIp`,`printerPort`,`salesDividerPosition`,`businessAddress`,`contactInfo`,`language`,`useProductImageBackground`,`taxRate`,`hideTaxIfZero`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR ABORT INTO `sale_items` (`id`,`saleId`,`invoiceRef`,`productId`,`productName`,`adjustmentType`,`quantity`,`purchasePrice`,`sellingPrice`,`subtotal`,`debtorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            case 2:
                // Also keyed by an explicit id; a repeat insert replaces the stored user.
                return "INSERT OR REPLACE INTO `google_user` (`id`,`uid`,`email`,`photoUrl`) VALUES (?,?,?,?)";
        }
    }

    @Override
    public final void d(n1.c_2 statement, Object obj) {
        switch (this.kind) {
            case 4:
                Sale sale = (Sale) obj;
                statement.a(1, sale.getId());
                statement.i(2, sale.getInvoiceRef());
                statement.e(3, sale.getTotalAmount());
                statement.e(4, sale.getTotalCost());
                statement.e(5, sale.getProfit());
                statement.a(6, sale.getItemCount());
                statement.a(7, sale.getSaleDate());
                statement.i(8, sale.getDateString());
                // customerName is nullable and takes a separate branch when absent. The other text
                // fields of a sale are bound directly.
                if (sale.getCustomerName() == null) {
                    statement.d(9);
                    return;
                } else {
                    statement.i(9, sale.getCustomerName());
                    return;
                }
            case 3:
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
                // Booleans are stored as 1 or 0, and the loader reads any non-zero value as true.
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
                return;
            case 1:
                Debtor debtor = (Debtor) obj;
                statement.a(1, debtor.getId());
                statement.i(2, debtor.getName());
                statement.i(3, debtor.getPhone());
                return;
            case 0:
                DebtMovement debtMovement = (DebtMovement) obj;
                statement.a(1, debtMovement.getId());
                statement.a(2, debtMovement.getDebtorId());
                statement.i(3, debtMovement.getInvoiceRef());
                statement.e(4, debtMovement.getDebtAmount());
                statement.e(5, debtMovement.getPayAmount());
                statement.i(6, debtMovement.getDeviceLetter());
                statement.a(7, debtMovement.getTimestamp());
                return;
            // Covers every kind not listed, including unexpected values, and casts to AppSettings.
            default:
                AppSettings appSettings = (AppSettings) obj;
                statement.a(1, appSettings.getId());
                statement.i(2, appSettings.getStoreName());
                statement.i(3, appSettings.getCurrency());
                statement.i(4, appSettings.getPrimaryColor());
                statement.i(5, appSettings.getAccentColor());
                statement.a(6, appSettings.getGridColumns());
                statement.i(7, appSettings.getPrinterIp());
                statement.a(8, appSettings.getPrinterPort());
                statement.e(9, appSettings.getSalesDividerPosition());
                statement.i(10, appSettings.getBusinessAddress());
                statement.i(11, appSettings.getContactInfo());
                statement.i(12, appSettings.getLanguage());
                statement.a(13, appSettings.getUseProductImageBackground() ? 1L : 0L);
                statement.e(14, appSettings.getTaxRate());
                statement.a(15, appSettings.getHideTaxIfZero() ? 1L : 0L);
                return;
            case 5:
                SaleItem saleItem = (SaleItem) obj;
                statement.a(1, saleItem.getId());
                statement.a(2, saleItem.getSaleId());
                statement.i(3, saleItem.getInvoiceRef());
                statement.a(4, saleItem.getProductId());
                statement.i(5, saleItem.getProductName());
                statement.a(6, saleItem.getAdjustmentType());
                statement.e(7, saleItem.getQuantity());
                statement.e(8, saleItem.getPurchasePrice());
                statement.e(9, saleItem.getSellingPrice());
                statement.e(10, saleItem.getSubtotal());
                // debtorId is a boxed Long, so null is checked first; unboxing null would throw
                // NullPointerException.
                if (saleItem.getDebtorId() == null) {
                    statement.d(11);
                    return;
                } else {
                    statement.a(11, saleItem.getDebtorId().longValue());
                    return;
                }
            case 2:
                GoogleUser googleUser = (GoogleUser) obj;
                statement.a(1, googleUser.getId());
                statement.i(2, googleUser.getUid());
                statement.i(3, googleUser.getEmail());
                statement.i(4, googleUser.getPhotoUrl());
                return;
        }
    }
}
