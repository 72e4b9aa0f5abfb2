package app.database2;

import app.database.DatabaseHelper;

import dbopen.DatabaseOpenCallback;

import logging.ErrorLogger;

import com.ixsalia.app.data.db.AppDatabase_Impl;

import dbcheck.SchemaCheckResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import schema.ColumnSpec;
import schema.ForeignKeySpec;
import schema.IndexSpec;
import schema.TableSpec;

import sqldb.SqlDatabase;

/**
 * Creates, drops and checks the app tables. The SQL in createAllTables and the specs in
 * validateSchema describe one schema, so a column, index or key changed in one must be changed in
 * the other or validation fails.
 */
public final class AppDatabaseOpenCallback extends DatabaseOpenCallback {
    public final AppDatabase_Impl database;

    public AppDatabaseOpenCallback(AppDatabase_Impl database) {
        // The first string is the same identity hash that createAllTables writes into
        // room_master_table; both must change together.
        super("eab500d81ea344f7e25810d03ac7ae4f", 7, "35bc1df7090b66be6a7b76b15c437c4b");
        this.database = database;
    }

    @Override
    public final void createAllTables(SqlDatabase db) {
        // Every statement uses IF NOT EXISTS, so tables and indexes already present are left as
        // they are rather than causing an error.
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `barcode` TEXT, `manualId` TEXT, `purchasePrice` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `buttonColor` TEXT NOT NULL, `category` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `localImagePath` TEXT, `driveFileId` TEXT, `createdAt` INTEGER NOT NULL)");
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `sales` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoiceRef` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `totalCost` REAL NOT NULL, `profit` REAL NOT NULL, `itemCount` INTEGER NOT NULL, `saleDate` INTEGER NOT NULL, `dateString` TEXT NOT NULL, `customerName` TEXT)");
        // Unique, so inserting a second sale with an existing invoiceRef fails. sale_items and
        // debt_movements index invoiceRef without this constraint.
        ErrorLogger.execSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_sales_invoiceRef` ON `sales` (`invoiceRef`)");
        // ON DELETE CASCADE removes a sale's items when the sale is deleted, but only on
        // connections where onOpen has turned foreign keys on. debtorId here carries no foreign
        // key, unlike in debt_movements.
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `sale_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saleId` INTEGER NOT NULL, `invoiceRef` TEXT NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `adjustmentType` INTEGER NOT NULL, `quantity` REAL NOT NULL, `purchasePrice` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `subtotal` REAL NOT NULL, `debtorId` INTEGER, FOREIGN KEY(`saleId`) REFERENCES `sales`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing the child key lets SQLite find the items of a deleted sale without scanning the
        // table.
        ErrorLogger.execSql(db, "CREATE INDEX IF NOT EXISTS `index_sale_items_saleId` ON `sale_items` (`saleId`)");
        ErrorLogger.execSql(db, "CREATE INDEX IF NOT EXISTS `index_sale_items_invoiceRef` ON `sale_items` (`invoiceRef`)");
        // id here and in google_user has no AUTOINCREMENT. validateSchema does not tell them
        // apart, since their ColumnSpec matches that of the autoincrement ids.
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `storeName` TEXT NOT NULL, `currency` TEXT NOT NULL, `primaryColor` TEXT NOT NULL, `accentColor` TEXT NOT NULL, `gridColumns` INTEGER NOT NULL, `printerIp` TEXT NOT NULL, `printerPort` INTEGER NOT NULL, `salesDividerPosition` REAL NOT NULL, `businessAddress` TEXT NOT NULL, `contactInfo` TEXT NOT NULL, `language` TEXT NOT NULL, `useProductImageBackground` INTEGER NOT NULL, `taxRate` REAL NOT NULL, `hideTaxIfZero` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `debtors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL)");
        // Deleting a debtor cascades to its movements, under the same foreign-key condition as
        // sale_items.
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `debt_movements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `debtorId` INTEGER NOT NULL, `invoiceRef` TEXT NOT NULL, `debtAmount` REAL NOT NULL, `payAmount` REAL NOT NULL, `deviceLetter` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`debtorId`) REFERENCES `debtors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        ErrorLogger.execSql(db, "CREATE INDEX IF NOT EXISTS `index_debt_movements_debtorId` ON `debt_movements` (`debtorId`)");
        ErrorLogger.execSql(db, "CREATE INDEX IF NOT EXISTS `index_debt_movements_invoiceRef` ON `debt_movements` (`invoiceRef`)");
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS `google_user` (`id` INTEGER NOT NULL, `uid` TEXT NOT NULL, `email` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))");
        ErrorLogger.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the existing row with id 42 instead of failing, so
        // rerunning leaves a single hash row.
        ErrorLogger.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eab500d81ea344f7e25810d03ac7ae4f')");
    }

    /**
     * room_master_table is not dropped. With foreign keys on, dropping sales or debtors first
     * deletes their rows and cascades into sale_items or debt_movements before those tables are
     * dropped too.
     */
    @Override
    public final void dropAllTables(SqlDatabase db) {
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `products`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `sales`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `sale_items`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `app_settings`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `debtors`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `debt_movements`");
        ErrorLogger.execSql(db, "DROP TABLE IF EXISTS `google_user`");
    }

    @Override
    public final void onCreate(SqlDatabase db) {}

    @Override
    public final void onOpen(SqlDatabase db) {
        ErrorLogger.execSql(db, "PRAGMA foreign_keys = ON");
        this.database.setupDatabase(db);
    }

    @Override
    public final void onPostMigrate(SqlDatabase db) {}

    @Override
    public final void onPostOpen(SqlDatabase db) {
        views.ViewFinder.findViews(db);
    }

    /**
     * Checks the tables in a fixed order and returns at the first mismatch, with the expected and
     * found specs in the message; tables after it are not checked. Success means all seven match.
     */
    @Override
    public final SchemaCheckResult validateSchema(SqlDatabase db) {
        // Initial capacity equals the column count; each entry must mirror the products column in
        // createAllTables.
        HashMap<String, ColumnSpec> productColumns = new HashMap<>(14);
        // The boolean mirrors NOT NULL, so the nullable barcode is false. The next int is 1 only
        // for the primary key id and 0 elsewhere.
        productColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        productColumns.put("name", new ColumnSpec("name", "TEXT", true, 0, null, 1));
        productColumns.put("barcode", new ColumnSpec("barcode", "TEXT", false, 0, null, 1));
        productColumns.put("manualId", new ColumnSpec("manualId", "TEXT", false, 0, null, 1));
        productColumns.put("purchasePrice", new ColumnSpec("purchasePrice", "REAL", true, 0, null, 1));
        productColumns.put("sellingPrice", new ColumnSpec("sellingPrice", "REAL", true, 0, null, 1));
        productColumns.put("buttonColor", new ColumnSpec("buttonColor", "TEXT", true, 0, null, 1));
        productColumns.put("category", new ColumnSpec("category", "TEXT", true, 0, null, 1));
        productColumns.put("isActive", new ColumnSpec("isActive", "INTEGER", true, 0, null, 1));
        productColumns.put("sortOrder", new ColumnSpec("sortOrder", "INTEGER", true, 0, null, 1));
        productColumns.put("isPinned", new ColumnSpec("isPinned", "INTEGER", true, 0, null, 1));
        productColumns.put("localImagePath", new ColumnSpec("localImagePath", "TEXT", false, 0, null, 1));
        productColumns.put("driveFileId", new ColumnSpec("driveFileId", "TEXT", false, 0, null, 1));
        productColumns.put("createdAt", new ColumnSpec("createdAt", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKeySpec> productForeignKeys = new HashSet<>(0);
        HashSet<IndexSpec> productIndices = new HashSet<>(0);
        TableSpec table2 = new TableSpec("products", productColumns, productForeignKeys, productIndices);
        TableSpec table1 = DatabaseHelper.readTableInfo(db, "products");
        if (!table2.equals(table1))
            return new SchemaCheckResult("products(com.ixsalia.app.data.db.entity.Product).\n Expected:\n" + table2 + "\n Found:\n" + table1, false);
        HashMap<String, ColumnSpec> saleColumns = new HashMap<>(9);
        saleColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        saleColumns.put("invoiceRef", new ColumnSpec("invoiceRef", "TEXT", true, 0, null, 1));
        saleColumns.put("totalAmount", new ColumnSpec("totalAmount", "REAL", true, 0, null, 1));
        saleColumns.put("totalCost", new ColumnSpec("totalCost", "REAL", true, 0, null, 1));
        saleColumns.put("profit", new ColumnSpec("profit", "REAL", true, 0, null, 1));
        saleColumns.put("itemCount", new ColumnSpec("itemCount", "INTEGER", true, 0, null, 1));
        saleColumns.put("saleDate", new ColumnSpec("saleDate", "INTEGER", true, 0, null, 1));
        saleColumns.put("dateString", new ColumnSpec("dateString", "TEXT", true, 0, null, 1));
        saleColumns.put("customerName", new ColumnSpec("customerName", "TEXT", false, 0, null, 1));
        HashSet<ForeignKeySpec> saleForeignKeys = new HashSet<>(0);
        HashSet<IndexSpec> saleIndices = new HashSet<>(1);
        // Must match the created index in name, uniqueness, column and ASC order.
        saleIndices.add(new IndexSpec("index_sales_invoiceRef", true, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table2 = new TableSpec("sales", saleColumns, saleForeignKeys, saleIndices);
        table1 = DatabaseHelper.readTableInfo(db, "sales");
        if (!table2.equals(table1))
            return new SchemaCheckResult("sales(com.ixsalia.app.data.db.entity.Sale).\n Expected:\n" + table2 + "\n Found:\n" + table1, false);
        HashMap<String, ColumnSpec> saleItemColumns = new HashMap<>(11);
        saleItemColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        saleItemColumns.put("saleId", new ColumnSpec("saleId", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("invoiceRef", new ColumnSpec("invoiceRef", "TEXT", true, 0, null, 1));
        saleItemColumns.put("productId", new ColumnSpec("productId", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("productName", new ColumnSpec("productName", "TEXT", true, 0, null, 1));
        saleItemColumns.put("adjustmentType", new ColumnSpec("adjustmentType", "INTEGER", true, 0, null, 1));
        saleItemColumns.put("quantity", new ColumnSpec("quantity", "REAL", true, 0, null, 1));
        saleItemColumns.put("purchasePrice", new ColumnSpec("purchasePrice", "REAL", true, 0, null, 1));
        saleItemColumns.put("sellingPrice", new ColumnSpec("sellingPrice", "REAL", true, 0, null, 1));
        saleItemColumns.put("subtotal", new ColumnSpec("subtotal", "REAL", true, 0, null, 1));
        saleItemColumns.put("debtorId", new ColumnSpec("debtorId", "INTEGER", false, 0, null, 1));
        HashSet<ForeignKeySpec> saleItemForeignKeys = new HashSet<>(1);
        // Arguments give the referenced table, then the delete action, then the update action,
        // matching ON DELETE CASCADE and ON UPDATE NO ACTION in the create SQL.
        saleItemForeignKeys.add(new ForeignKeySpec("sales", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "saleId" }), Arrays.asList(new String[] { "id" })));
        HashSet<IndexSpec> saleItemIndices = new HashSet<>(2);
        saleItemIndices.add(new IndexSpec("index_sale_items_saleId", false, Arrays.asList(new String[] { "saleId" }), Arrays.asList(new String[] { "ASC" })));
        saleItemIndices.add(new IndexSpec("index_sale_items_invoiceRef", false, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table2 = new TableSpec("sale_items", saleItemColumns, saleItemForeignKeys, saleItemIndices);
        table1 = DatabaseHelper.readTableInfo(db, "sale_items");
        if (!table2.equals(table1))
            return new SchemaCheckResult("sale_items(com.ixsalia.app.data.db.entity.SaleItem).\n Expected:\n" + table2 + "\n Found:\n" + table1, false);
        HashMap<String, ColumnSpec> settingsColumns = new HashMap<>(15);
        settingsColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        settingsColumns.put("storeName", new ColumnSpec("storeName", "TEXT", true, 0, null, 1));
        settingsColumns.put("currency", new ColumnSpec("currency", "TEXT", true, 0, null, 1));
        settingsColumns.put("primaryColor", new ColumnSpec("primaryColor", "TEXT", true, 0, null, 1));
        settingsColumns.put("accentColor", new ColumnSpec("accentColor", "TEXT", true, 0, null, 1));
        settingsColumns.put("gridColumns", new ColumnSpec("gridColumns", "INTEGER", true, 0, null, 1));
        settingsColumns.put("printerIp", new ColumnSpec("printerIp", "TEXT", true, 0, null, 1));
        settingsColumns.put("printerPort", new ColumnSpec("printerPort", "INTEGER", true, 0, null, 1));
        settingsColumns.put("salesDividerPosition", new ColumnSpec("salesDividerPosition", "REAL", true, 0, null, 1));
        settingsColumns.put("businessAddress", new ColumnSpec("businessAddress", "TEXT", true, 0, null, 1));
        settingsColumns.put("contactInfo", new ColumnSpec("contactInfo", "TEXT", true, 0, null, 1));
        settingsColumns.put("language", new ColumnSpec("language", "TEXT", true, 0, null, 1));
        settingsColumns.put("useProductImageBackground", new ColumnSpec("useProductImageBackground", "INTEGER", true, 0, null, 1));
        settingsColumns.put("taxRate", new ColumnSpec("taxRate", "REAL", true, 0, null, 1));
        settingsColumns.put("hideTaxIfZero", new ColumnSpec("hideTaxIfZero", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKeySpec> settingsForeignKeys = new HashSet<>(0);
        HashSet<IndexSpec> settingsIndices = new HashSet<>(0);
        TableSpec table3 = new TableSpec("app_settings", settingsColumns, settingsForeignKeys, settingsIndices);
        TableSpec table4 = DatabaseHelper.readTableInfo(db, "app_settings");
        if (!table3.equals(table4))
            return new SchemaCheckResult("app_settings(com.ixsalia.app.data.db.entity.AppSettings).\n Expected:\n" + table3 + "\n Found:\n" + table4, false);
        HashMap<String, ColumnSpec> debtorColumns = new HashMap<>(3);
        debtorColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        debtorColumns.put("name", new ColumnSpec("name", "TEXT", true, 0, null, 1));
        debtorColumns.put("phone", new ColumnSpec("phone", "TEXT", true, 0, null, 1));
        HashSet<ForeignKeySpec> debtorForeignKeys = new HashSet<>(0);
        HashSet<IndexSpec> debtorIndices = new HashSet<>(0);
        table3 = new TableSpec("debtors", debtorColumns, debtorForeignKeys, debtorIndices);
        table4 = DatabaseHelper.readTableInfo(db, "debtors");
        if (!table3.equals(table4))
            return new SchemaCheckResult("debtors(com.ixsalia.app.data.db.entity.Debtor).\n Expected:\n" + table3 + "\n Found:\n" + table4, false);
        HashMap<String, ColumnSpec> debtMovementColumns = new HashMap<>(7);
        debtMovementColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        debtMovementColumns.put("debtorId", new ColumnSpec("debtorId", "INTEGER", true, 0, null, 1));
        debtMovementColumns.put("invoiceRef", new ColumnSpec("invoiceRef", "TEXT", true, 0, null, 1));
        debtMovementColumns.put("debtAmount", new ColumnSpec("debtAmount", "REAL", true, 0, null, 1));
        debtMovementColumns.put("payAmount", new ColumnSpec("payAmount", "REAL", true, 0, null, 1));
        debtMovementColumns.put("deviceLetter", new ColumnSpec("deviceLetter", "TEXT", true, 0, null, 1));
        debtMovementColumns.put("timestamp", new ColumnSpec("timestamp", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKeySpec> debtMovementForeignKeys = new HashSet<>(1);
        // Same argument order as the sale_items key: delete action CASCADE before update action NO
        // ACTION.
        debtMovementForeignKeys.add(new ForeignKeySpec("debtors", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "debtorId" }), Arrays.asList(new String[] { "id" })));
        HashSet<IndexSpec> debtMovementIndices = new HashSet<>(2);
        debtMovementIndices.add(new IndexSpec("index_debt_movements_debtorId", false, Arrays.asList(new String[] { "debtorId" }), Arrays.asList(new String[] { "ASC" })));
        debtMovementIndices.add(new IndexSpec("index_debt_movements_invoiceRef", false, Arrays.asList(new String[] { "invoiceRef" }), Arrays.asList(new String[] { "ASC" })));
        table3 = new TableSpec("debt_movements", debtMovementColumns, debtMovementForeignKeys, debtMovementIndices);
        table4 = DatabaseHelper.readTableInfo(db, "debt_movements");
        if (!table3.equals(table4))
            return new SchemaCheckResult("debt_movements(com.ixsalia.app.data.db.entity.DebtMovement).\n Expected:\n" + table3 + "\n Found:\n" + table4, false);
        HashMap<String, ColumnSpec> googleUserColumns = new HashMap<>(4);
        googleUserColumns.put("id", new ColumnSpec("id", "INTEGER", true, 1, null, 1));
        googleUserColumns.put("uid", new ColumnSpec("uid", "TEXT", true, 0, null, 1));
        googleUserColumns.put("email", new ColumnSpec("email", "TEXT", true, 0, null, 1));
        googleUserColumns.put("photoUrl", new ColumnSpec("photoUrl", "TEXT", true, 0, null, 1));
        HashSet<ForeignKeySpec> googleUserForeignKeys = new HashSet<>(0);
        HashSet<IndexSpec> googleUserIndices = new HashSet<>(0);
        TableSpec table5 = new TableSpec("google_user", googleUserColumns, googleUserForeignKeys, googleUserIndices);
        TableSpec table6 = DatabaseHelper.readTableInfo(db, "google_user");
        if (!table5.equals(table6))
            return new SchemaCheckResult("google_user(com.ixsalia.app.data.db.entity.GoogleUser).\n Expected:\n" + table5 + "\n Found:\n" + table6, false);
        // A null message with true is the only passing result.
        return new SchemaCheckResult(null, true);
    }
}
