/*
 * Supplies SQL and parameter bindings to Room's insert adapter for seven tables; the base adapter
 * takes the statement text from createQuery and calls bind to fill its placeholders for each
 * entity. insertAndReturnId, as DebtorAction calls it, also hands back the new row id. bind casts
 * the entity to the type that belongs to kind, so passing another entity type throws
 * ClassCastException. Tables whose id goes through nullif(?, 0) let the database generate the key
 * when the entity's id is 0, while google_user and app_settings store the id exactly as given.
 */
package app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.ixsalia.app.data.db.entity.AppSettings;
import com.ixsalia.app.data.db.entity.DebtMovement;
import com.ixsalia.app.data.db.entity.Debtor;
import com.ixsalia.app.data.db.entity.GoogleUser;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.data.db.entity.Sale;
import com.ixsalia.app.data.db.entity.SaleItem;

/**
 * One adapter per table, chosen by kind: 0 debt_movements, 1 debtors, 2 google_user, 3 products, 4
 * sales, 5 sale_items, and any other value app_settings. createQuery and bind must map each kind to the same
 * table, and bind must bind parameters in the column order of that SQL.
 */
public final class EntityInserter extends EntityInsertAdapter {
    // Selects the entity type this adapter inserts
    public final int kind;

    /**
     * There is no range check: any kind outside 0 to 5 selects the app_settings insert.
     */
    public EntityInserter(int kind) {
        this.kind = kind;
    }

    @Override
    protected final String createQuery() {
        // The default label catches only kinds that no case names, so its position before case 5
        // and case 2 does not affect them.
        switch (this.kind) {
            case 4:
                // nullif(?, 0) turns an id of 0 into NULL so the database generates the key. For
                // example, a Sale with id 0 gets a new id, while one with id 7 is inserted as 7
                // and, under OR ABORT, fails with an error if id 7 already exists.
                return "INSERT OR ABORT INTO `sales` (`id`,`invoiceRef`,`totalAmount`,`totalCost`,`profit`,`itemCount`,`saleDate`,`dateString`,`customerName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            case 3:
                // Products use OR REPLACE, so inserting a product whose nonzero id already exists
                // removes the old row and writes the new one instead of failing.
                return "INSERT OR REPLACE INTO `products` (`id`,`name`,`barcode`,`manualId`,`purchasePrice`,`sellingPrice`,`buttonColor`,`category`,`isActive`,`sortOrder`,`isPinned`,`localImagePath`,`driveFileId`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `debtors` (`id`,`name`,`phone`) VALUES (nullif(?, 0),?,?)";
            case 0:
                return "INSERT OR ABORT INTO `debt_movements` (`id`,`debtorId`,`invoiceRef`,`debtAmount`,`payAmount`,`deviceLetter`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            default:
                // There is no nullif here: the id is written as given, even 0, and OR REPLACE
                // overwrites any settings row with the same id.
                return "INSERT OR REPLACE INTO `app_settings` (`id`,`storeName`,`currency`,`primaryColor`,`accentColor`,`gridColumns`,`printerIp`,`printerPort`,`salesDividerPosition`,`businessAddress`,`contactInfo`,`language`,`useProductImageBackground`,`taxRate`,`hideTaxIfZero`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR ABORT INTO `sale_items` (`id`,`saleId`,`invoiceRef`,`productId`,`productName`,`adjustmentType`,`quantity`,`purchasePrice`,`sellingPrice`,`subtotal`,`debtorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            case 2:
                // As with app_settings, the id is bound as given and a row with an existing id is
                // replaced.
                return "INSERT OR REPLACE INTO `google_user` (`id`,`uid`,`email`,`photoUrl`) VALUES (?,?,?,?)";
        }
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object entity) {
        // The labels match createQuery kind for kind, so each statement receives the bindings for
        // its own column list.
        switch (this.kind) {
            case 4:
                Sale sale = (Sale) entity;
                statement.bindLong(1, sale.getId());
                statement.bindText(2, sale.getInvoiceRef());
                statement.bindDouble(3, sale.getTotalAmount());
                statement.bindDouble(4, sale.getTotalCost());
                statement.bindDouble(5, sale.getProfit());
                statement.bindLong(6, sale.getItemCount());
                statement.bindLong(7, sale.getSaleDate());
                statement.bindText(8, sale.getDateString());
                // customerName is the one sales field checked for null, and it is bound as NULL
                // when absent.
                if (sale.getCustomerName() == null) {
                    statement.bindNull(9);
                    return;
                } else {
                    statement.bindText(9, sale.getCustomerName());
                    return;
                }
            case 3:
                Product product = (Product) entity;
                // These are the same fourteen bindings, in the same order, as the product update
                // in DebtorProductUpdater, without the trailing WHERE id.
                statement.bindLong(1, product.getId());
                statement.bindText(2, product.getName());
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
                // isActive and isPinned become 1 or 0.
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
                return;
            case 1:
                Debtor debtor = (Debtor) entity;
                statement.bindLong(1, debtor.getId());
                statement.bindText(2, debtor.getName());
                statement.bindText(3, debtor.getPhone());
                return;
            case 0:
                // Seven parameters go in column order; the amounts are bound as doubles, and
                // debtorId and timestamp as longs.
                DebtMovement debtMovement = (DebtMovement) entity;
                statement.bindLong(1, debtMovement.getId());
                statement.bindLong(2, debtMovement.getDebtorId());
                statement.bindText(3, debtMovement.getInvoiceRef());
                statement.bindDouble(4, debtMovement.getDebtAmount());
                statement.bindDouble(5, debtMovement.getPayAmount());
                statement.bindText(6, debtMovement.getDeviceLetter());
                statement.bindLong(7, debtMovement.getTimestamp());
                return;
            default:
                // Fifteen parameters, id first; gridColumns and printerPort go in as integers,
                // salesDividerPosition and taxRate as doubles, and the two flags as 1 or 0.
                AppSettings appSettings = (AppSettings) entity;
                statement.bindLong(1, appSettings.getId());
                statement.bindText(2, appSettings.getStoreName());
                statement.bindText(3, appSettings.getCurrency());
                statement.bindText(4, appSettings.getPrimaryColor());
                statement.bindText(5, appSettings.getAccentColor());
                statement.bindLong(6, appSettings.getGridColumns());
                statement.bindText(7, appSettings.getPrinterIp());
                statement.bindLong(8, appSettings.getPrinterPort());
                statement.bindDouble(9, appSettings.getSalesDividerPosition());
                statement.bindText(10, appSettings.getBusinessAddress());
                statement.bindText(11, appSettings.getContactInfo());
                statement.bindText(12, appSettings.getLanguage());
                statement.bindLong(13, appSettings.getUseProductImageBackground() ? 1L : 0L);
                statement.bindDouble(14, appSettings.getTaxRate());
                statement.bindLong(15, appSettings.getHideTaxIfZero() ? 1L : 0L);
                return;
            case 5:
                SaleItem saleItem = (SaleItem) entity;
                statement.bindLong(1, saleItem.getId());
                statement.bindLong(2, saleItem.getSaleId());
                statement.bindText(3, saleItem.getInvoiceRef());
                statement.bindLong(4, saleItem.getProductId());
                statement.bindText(5, saleItem.getProductName());
                statement.bindLong(6, saleItem.getAdjustmentType());
                statement.bindDouble(7, saleItem.getQuantity());
                statement.bindDouble(8, saleItem.getPurchasePrice());
                statement.bindDouble(9, saleItem.getSellingPrice());
                statement.bindDouble(10, saleItem.getSubtotal());
                // debtorId is a boxed Long: null becomes SQL NULL, otherwise its value is unboxed,
                // so a sale item with no debtor leaves the column empty.
                if (saleItem.getDebtorId() == null) {
                    statement.bindNull(11);
                    return;
                } else {
                    statement.bindLong(11, saleItem.getDebtorId().longValue());
                    return;
                }
            case 2:
                // Four parameters; the id does not pass through nullif, so it is stored as given.
                GoogleUser googleUser = (GoogleUser) entity;
                statement.bindLong(1, googleUser.getId());
                statement.bindText(2, googleUser.getUid());
                statement.bindText(3, googleUser.getEmail());
                statement.bindText(4, googleUser.getPhotoUrl());
                return;
        }
    }
}
