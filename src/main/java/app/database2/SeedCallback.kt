/*
 * Fills a newly created database with one settings row, six starter products and three unique
 * indexes. Room calls onCreate only when the database is first created, not on later opens or
 * migrations. All statements run inside one try block, so the first failure skips every later
 * statement and is only logged.
 */
package app.database2

import android.util.Log
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class SeedCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        try {
            // Insert default settings
            db.execSQL(
                """INSERT OR REPLACE INTO app_settings (id, storeName, currency, primaryColor, accentColor, gridColumns, printerIp, printerPort, salesDividerPosition, businessAddress, contactInfo, language, useProductImageBackground, taxRate, hideTaxIfZero)
VALUES (1, '', '$', '#1976D2', '#FF9800', 4, '', 9100, 0.42, '', '', '', 0, 0.0, 1)"""
            )

            // A plain unique index, so a second sale with the same non-null invoiceRef is rejected
            // on insert.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_sales_invoiceRef ON sales(invoiceRef)")

            // Insert default products
            val timestamp = System.currentTimeMillis()
            // All six rows share the one timestamp taken above; sortOrder runs 0 to 5, and only
            // Cash Sales is pinned.
            val seedData = arrayOf(
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Cash Sales', '', 0, 0, '#000000', '', 1, 0, 1, $timestamp)",
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Item 1', '', 5.50, 8.00, '#FF9800', '', 1, 1, 0, $timestamp)",
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Item 2', '', 12.00, 18.50, '#2196F3', '', 1, 2, 0, $timestamp)",
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Item 3', '', 20.00, 25.00, '#4CAF50', '', 1, 3, 0, $timestamp)",
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Item 4', '', 1.50, 3.00, '#9C27B0', '', 1, 4, 0, $timestamp)",
                "INSERT INTO products (name, barcode, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('Item 5', '', 45.00, 50.00, '#F44336', '', 1, 5, 0, $timestamp)"
            )

            for (sql in seedData) {
                db.execSQL(sql)
            }
            // Built after the inserts; the WHERE clause leaves out the six empty barcodes, so they
            // do not clash as duplicates.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_barcode` ON `products` (`barcode`) WHERE barcode IS NOT NULL AND barcode != ''")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_manualId` ON `products` (`manualId`) WHERE manualId IS NOT NULL AND manualId != ''")
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so creation carries on with whatever rows
            // were already written.
            Log.e("AppDatabase", "Error seeding database on create", e)
        }
    }
}
