/*
 * Defines the SQLite schema of a Room database at version 7 and checks an existing database file
 * against it. Room calls createAllTables for a new file and dropAllTables when it has to rebuild.
 * It calls onPreMigrate and onPostMigrate around migrations, onValidateSchema to compare the live
 * tables with expected TableInfo values, and onOpen once a connection is ready. The CREATE
 * statements and the TableInfo values describe the same seven tables, so a column, nullability,
 * foreign key or index changed in one place must be changed in the other, or validation fails. The
 * only state held is the database reference that onOpen calls back into.
 */
package app.database2;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.ixsalia.app.data.db.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabaseOpenCallback extends RoomOpenDelegate {
    /**
     * Generated database object; onOpen hands each connection it receives to this object's
     * setupDatabase after foreign keys are switched on.
     */
    public final AppDatabase_Impl database;

    public AppDatabaseOpenCallback(AppDatabase_Impl database) {
        // Passes schema version 7 and two hash strings to Room. The first string is the same
        // literal that createAllTables writes into room_master_table, and Room compares the stored
        // value with it when opening, so the two literals must stay identical.
        super(7, "eab500d81ea344f7e25810d03ac7ae4f", "35c340ca5d58d5226680652676e1e6d8");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection db) {
        // barcode, manualId, localImagePath and driveFileId are the only nullable columns of
        // products. onValidateSchema mirrors this by passing notNull false for exactly those four,
        // so a nullability change here needs the matching flag there.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `barcode` TEXT, `manualId` TEXT, `purchasePrice` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `buttonColor` TEXT NOT NULL, `category` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `localImagePath` TEXT, `driveFileId` TEXT, `createdAt` INTEGER NOT NULL)");
        // customerName is the only column of sales that may hold NULL; every other column must be
        // supplied on insert.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `sales` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoiceRef` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `totalCost` REAL NOT NULL, `profit` REAL NOT NULL, `itemCount` INTEGER NOT NULL, `saleDate` INTEGER NOT NULL, `dateString` TEXT NOT NULL, `customerName` TEXT)");
        // Because this index is unique, inserting a second sale whose invoiceRef already exists
        // fails with a constraint error unless the insert states a conflict strategy.
        SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_sales_invoiceRef` ON `sales` (`invoiceRef`)");
        // saleId references sales.id with ON DELETE CASCADE, so deleting a sale also deletes its
        // items, but only while foreign_keys is on, which onOpen sets. productId and debtorId
        // carry no foreign key, so deleting a product or debtor leaves these rows untouched.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `sale_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saleId` INTEGER NOT NULL, `invoiceRef` TEXT NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `adjustmentType` INTEGER NOT NULL, `quantity` REAL NOT NULL, `purchasePrice` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `subtotal` REAL NOT NULL, `debtorId` INTEGER, FOREIGN KEY(`saleId`) REFERENCES `sales`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child column of the cascade, so deleting a sale and loading its items do not
        // scan the whole table.
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_sale_items_saleId` ON `sale_items` (`saleId`)");
        // Non-unique, so several items may carry the same invoiceRef, unlike the unique invoiceRef
        // index on sales.
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_sale_items_invoiceRef` ON `sale_items` (`invoiceRef`)");
        // id here and in google_user has no AUTOINCREMENT. validateSchema does not tell them
        // apart, since their TableInfo.Column matches that of the autoincrement ids.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `storeName` TEXT NOT NULL, `currency` TEXT NOT NULL, `primaryColor` TEXT NOT NULL, `accentColor` TEXT NOT NULL, `gridColumns` INTEGER NOT NULL, `printerIp` TEXT NOT NULL, `printerPort` INTEGER NOT NULL, `salesDividerPosition` REAL NOT NULL, `businessAddress` TEXT NOT NULL, `contactInfo` TEXT NOT NULL, `language` TEXT NOT NULL, `useProductImageBackground` INTEGER NOT NULL, `taxRate` REAL NOT NULL, `hideTaxIfZero` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Parent table of debt_movements; name and phone are both NOT NULL.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `debtors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL)");
        // debtorId references debtors.id with ON DELETE CASCADE, so removing a debtor deletes all
        // of that debtor's movements once foreign keys are enforced.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `debt_movements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `debtorId` INTEGER NOT NULL, `invoiceRef` TEXT NOT NULL, `debtAmount` REAL NOT NULL, `payAmount` REAL NOT NULL, `deviceLetter` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`debtorId`) REFERENCES `debtors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child column of the cascade so deleting a debtor and listing a debtor's
        // movements avoid full scans.
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_debt_movements_debtorId` ON `debt_movements` (`debtorId`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_debt_movements_invoiceRef` ON `debt_movements` (`invoiceRef`)");
        // Like app_settings, the primary key is a plain INTEGER id with no AUTOINCREMENT, so
        // callers choose the id themselves.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `google_user` (`id` INTEGER NOT NULL, `uid` TEXT NOT NULL, `email` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table; it is created here but is not in dropAllTables, so the stored
        // hash survives a drop.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running createAllTables again
        // overwrites the hash instead of adding a second row.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eab500d81ea344f7e25810d03ac7ae4f')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection db) {
        // Each drop uses IF EXISTS, so the method also works on a file where only some of these
        // tables were ever created.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `products`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `sales`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `sale_items`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `app_settings`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `debtors`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `debt_movements`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `google_user`");
    }

    /**
     * Nothing extra runs after tables are created; seeding, if any, is not done here.
     */
    @Override
    public final void onCreate(SQLiteConnection db) {}

    @Override
    public final void onOpen(SQLiteConnection db) {
        SQLite.execSQL(db, "PRAGMA foreign_keys = ON");
        this.database.setupDatabase(db);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection db) {}

    @Override
    public final void onPreMigrate(SQLiteConnection db) {
        // Runs before any migration step so that FTS sync triggers are removed before the
        // migrations alter tables.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // Expected columns of products, keyed by name; the map must list exactly the columns that
        // createAllTables declares, since an extra or missing entry makes the comparison fail.
        HashMap<String, TableInfo.Column> productColumns = new HashMap<>(14);
        // Arguments are column name, declared type, whether NOT NULL, position in the primary key
        // (1 for id, 0 for every other column), default value, and a final flag. For example,
        // declaring barcode NOT NULL in the CREATE statement while leaving false here would make
        // products fail validation.
        productColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        productColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        productColumns.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, 1));
        productColumns.put("manualId", new TableInfo.Column("manualId", "TEXT", false, 0, null, 1));
        productColumns.put("purchasePrice", new TableInfo.Column("purchasePrice", "REAL", true, 0, null, 1));
        productColumns.put("sellingPrice", new TableInfo.Column("sellingPrice", "REAL", true, 0, null, 1));
        productColumns.put("buttonColor", new TableInfo.Column("buttonColor", "TEXT", true, 0, null, 1));
        productColumns.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        productColumns.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        productColumns.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        productColumns.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1));
        productColumns.put("localImagePath", new TableInfo.Column("localImagePath", "TEXT", false, 0, null, 1));
        productColumns.put("driveFileId", new TableInfo.Column("driveFileId", "TEXT", false, 0, null, 1));
        productColumns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        // An empty set means products is expected to have no foreign keys at all, so adding one to
        // the CREATE statement also requires adding it here.
        HashSet<TableInfo.ForeignKey> productForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> productIndices = new HashSet<>(0);
        // The partial unique indexes that SeedCallback and the migrations create.
        productIndices.add(new TableInfo.Index("index_products_barcode", true, java.util.Arrays.asList("barcode"), java.util.Arrays.asList("ASC")));
        productIndices.add(new TableInfo.Index("index_products_manualId", true, java.util.Arrays.asList("manualId"), java.util.Arrays.asList("ASC")));
        // Builds the expected description from the maps; table2 holds what is expected and table1
        // holds what TableInfo.read finds in the open file.
        TableInfo table2 = new TableInfo("products", productColumns, productForeignKeys, productIndices);
        TableInfo table1 = TableInfo.read(db, "products");
        // On the first mismatch the method returns at once with both descriptions in the message,
        // so tables after it are not checked until the earlier one matches.
        if (!table2.equals(table1))
            return new RoomOpenDelegate.ValidationResult(false, "products(com.ixsalia.app.data.db.entity.Product).\n Expected:\n" + table2 + "\n Found:\n" + table1);
        // Same pattern for sales, reusing table1 and table2 for the new comparison.
        HashMap<String, TableInfo.Column> saleColumns = new HashMap<>(9);
        saleColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        saleColumns.put("invoiceRef", new TableInfo.Column("invoiceRef", "TEXT", true, 0, null, 1));
        saleColumns.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
        saleColumns.put("totalCost", new TableInfo.Column("totalCost", "REAL", true, 0, null, 1));
        saleColumns.put("profit", new TableInfo.Column("profit", "REAL", true, 0, null, 1));
        saleColumns.put("itemCount", new TableInfo.Column("itemCount", "INTEGER", true, 0, null, 1));
        saleColumns.put("saleDate", new TableInfo.Column("saleDate", "INTEGER", true, 0, null, 1));
        saleColumns.put("dateString", new TableInfo.Column("dateString", "TEXT", true, 0, null, 1));
        saleColumns.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> saleForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> saleIndices = new HashSet<>(1);
        // unique true here must match the CREATE UNIQUE INDEX in createAllTables; a plain index
        // there would not compare equal.
        saleIndices.add(new TableInfo.Index("index_sales_invoiceRef", true, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table2 = new TableInfo("sales", saleColumns, saleForeignKeys, saleIndices);
        table1 = TableInfo.read(db, "sales");
        if (!table2.equals(table1))
            return new RoomOpenDelegate.ValidationResult(false, "sales(com.ixsalia.app.data.db.entity.Sale).\n Expected:\n" + table2 + "\n Found:\n" + table1);
        // sale_items expects eleven columns, with debtorId as the only nullable one.
        HashMap<String, TableInfo.Column> saleItemColumns = new HashMap<>(11);
        saleItemColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        saleItemColumns.put("saleId", new TableInfo.Column("saleId", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("invoiceRef", new TableInfo.Column("invoiceRef", "TEXT", true, 0, null, 1));
        saleItemColumns.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, 1));
        saleItemColumns.put("adjustmentType", new TableInfo.Column("adjustmentType", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0, null, 1));
        saleItemColumns.put("purchasePrice", new TableInfo.Column("purchasePrice", "REAL", true, 0, null, 1));
        saleItemColumns.put("sellingPrice", new TableInfo.Column("sellingPrice", "REAL", true, 0, null, 1));
        saleItemColumns.put("subtotal", new TableInfo.Column("subtotal", "REAL", true, 0, null, 1));
        saleItemColumns.put("debtorId", new TableInfo.Column("debtorId", "INTEGER", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> saleItemForeignKeys = new HashSet<>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, child columns and
        // parent columns, matching the CASCADE and NO ACTION clauses in the CREATE statement.
        saleItemForeignKeys.add(new TableInfo.ForeignKey("sales", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "saleId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> saleItemIndices = new HashSet<>(2);
        // Both sale_items indexes are expected non-unique, as created in createAllTables.
        saleItemIndices.add(new TableInfo.Index("index_sale_items_saleId", false, Arrays.asList(new String[] { "saleId" }), Arrays.asList(new String[] { "ASC" })));
        saleItemIndices.add(new TableInfo.Index("index_sale_items_invoiceRef", false, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table2 = new TableInfo("sale_items", saleItemColumns, saleItemForeignKeys, saleItemIndices);
        table1 = TableInfo.read(db, "sale_items");
        if (!table2.equals(table1))
            return new RoomOpenDelegate.ValidationResult(false, "sale_items(com.ixsalia.app.data.db.entity.SaleItem).\n Expected:\n" + table2 + "\n Found:\n" + table1);
        // app_settings has fifteen NOT NULL columns and no foreign keys or indexes, so every
        // setting must have a value when the row is written.
        HashMap<String, TableInfo.Column> settingsColumns = new HashMap<>(15);
        settingsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        settingsColumns.put("storeName", new TableInfo.Column("storeName", "TEXT", true, 0, null, 1));
        settingsColumns.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, 1));
        settingsColumns.put("primaryColor", new TableInfo.Column("primaryColor", "TEXT", true, 0, null, 1));
        settingsColumns.put("accentColor", new TableInfo.Column("accentColor", "TEXT", true, 0, null, 1));
        settingsColumns.put("gridColumns", new TableInfo.Column("gridColumns", "INTEGER", true, 0, null, 1));
        settingsColumns.put("printerIp", new TableInfo.Column("printerIp", "TEXT", true, 0, null, 1));
        settingsColumns.put("printerPort", new TableInfo.Column("printerPort", "INTEGER", true, 0, null, 1));
        settingsColumns.put("salesDividerPosition", new TableInfo.Column("salesDividerPosition", "REAL", true, 0, null, 1));
        settingsColumns.put("businessAddress", new TableInfo.Column("businessAddress", "TEXT", true, 0, null, 1));
        settingsColumns.put("contactInfo", new TableInfo.Column("contactInfo", "TEXT", true, 0, null, 1));
        settingsColumns.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, 1));
        settingsColumns.put("useProductImageBackground", new TableInfo.Column("useProductImageBackground", "INTEGER", true, 0, null, 1));
        settingsColumns.put("taxRate", new TableInfo.Column("taxRate", "REAL", true, 0, null, 1));
        settingsColumns.put("hideTaxIfZero", new TableInfo.Column("hideTaxIfZero", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> settingsForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> settingsIndices = new HashSet<>(0);
        // table3 and table4 take over the expected and found roles for the rest of the checks.
        TableInfo table3 = new TableInfo("app_settings", settingsColumns, settingsForeignKeys, settingsIndices);
        TableInfo table4 = TableInfo.read(db, "app_settings");
        if (!table3.equals(table4))
            return new RoomOpenDelegate.ValidationResult(false, "app_settings(com.ixsalia.app.data.db.entity.AppSettings).\n Expected:\n" + table3 + "\n Found:\n" + table4);
        // debtors expects three NOT NULL columns and no indexes.
        HashMap<String, TableInfo.Column> debtorColumns = new HashMap<>(3);
        debtorColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        debtorColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        debtorColumns.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> debtorForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> debtorIndices = new HashSet<>(0);
        table3 = new TableInfo("debtors", debtorColumns, debtorForeignKeys, debtorIndices);
        table4 = TableInfo.read(db, "debtors");
        if (!table3.equals(table4))
            return new RoomOpenDelegate.ValidationResult(false, "debtors(com.ixsalia.app.data.db.entity.Debtor).\n Expected:\n" + table3 + "\n Found:\n" + table4);
        // debt_movements expects seven NOT NULL columns, including debtorId, so every movement
        // must point at a debtor.
        HashMap<String, TableInfo.Column> debtMovementColumns = new HashMap<>(7);
        debtMovementColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        debtMovementColumns.put("debtorId", new TableInfo.Column("debtorId", "INTEGER", true, 0, null, 1));
        debtMovementColumns.put("invoiceRef", new TableInfo.Column("invoiceRef", "TEXT", true, 0, null, 1));
        debtMovementColumns.put("debtAmount", new TableInfo.Column("debtAmount", "REAL", true, 0, null, 1));
        debtMovementColumns.put("payAmount", new TableInfo.Column("payAmount", "REAL", true, 0, null, 1));
        debtMovementColumns.put("deviceLetter", new TableInfo.Column("deviceLetter", "TEXT", true, 0, null, 1));
        debtMovementColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> debtMovementForeignKeys = new HashSet<>(1);
        // Same argument order as the sale_items key: the debtors table, CASCADE on delete, NO
        // ACTION on update, debtorId mapped to id.
        debtMovementForeignKeys.add(new TableInfo.ForeignKey("debtors", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "debtorId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> debtMovementIndices = new HashSet<>(2);
        debtMovementIndices.add(new TableInfo.Index("index_debt_movements_debtorId", false, Arrays.asList(new String[] { "debtorId" }), Arrays.asList(new String[] { "ASC" })));
        debtMovementIndices.add(new TableInfo.Index("index_debt_movements_invoiceRef", false, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table3 = new TableInfo("debt_movements", debtMovementColumns, debtMovementForeignKeys, debtMovementIndices);
        table4 = TableInfo.read(db, "debt_movements");
        if (!table3.equals(table4))
            return new RoomOpenDelegate.ValidationResult(false, "debt_movements(com.ixsalia.app.data.db.entity.DebtMovement).\n Expected:\n" + table3 + "\n Found:\n" + table4);
        // google_user expects four NOT NULL text-or-integer columns and nothing else.
        HashMap<String, TableInfo.Column> googleUserColumns = new HashMap<>(4);
        googleUserColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        googleUserColumns.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        googleUserColumns.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        googleUserColumns.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> googleUserForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> googleUserIndices = new HashSet<>(0);
        // table5 and table6 hold the expected and found descriptions for the last check.
        TableInfo table5 = new TableInfo("google_user", googleUserColumns, googleUserForeignKeys, googleUserIndices);
        TableInfo table6 = TableInfo.read(db, "google_user");
        if (!table5.equals(table6))
            return new RoomOpenDelegate.ValidationResult(false, "google_user(com.ixsalia.app.data.db.entity.GoogleUser).\n Expected:\n" + table5 + "\n Found:\n" + table6);
        // Reached only when all seven tables compare equal; true with no message lets Room finish
        // opening the database.
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
