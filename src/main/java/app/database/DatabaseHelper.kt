package app.database

import com.ixsalia.app.data.db.AppDatabase
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every exception from the checks, copies and syncs becomes an Error result. A failed full restore
 * is still wrapped as FullRestored(false), not as Error.
 */
fun importDatabase(context: Context, uri: Uri, source: String): BackupResult {
    return try {
        val fullRestore = isFullRestoreNeeded(context)
        Log.d("DatabaseHelper", "decideAndExecuteImport | source=$source | fullRestore=$fullRestore")

        if (fullRestore) {
            // Cold start (0-10 products): replace DB with backup file, app restart will initialize
            Log.d("DatabaseHelper", "Operation type: FULL_RESTORE | Source: $source")
            val result = restoreFromBackup(context, uri)
            BackupResult.FullRestored(result)
        } else {
            // Normal operation: the device letter decides the sync mode
            val myDeviceLetter = context.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A") ?: "A"

            Log.d("DatabaseHelper", "Operation type: SYNC | Source: $source | Device: $myDeviceLetter")

            // A missing letter counts as "A", so a device with no stored letter takes the
            // Downloads path.
            if (myDeviceLetter == "A") {
                // Device A keeps a copy in Downloads, then imports only B-prefix sales from it
                val downloadsUri = saveToDownloads(context, uri)
                    ?: return BackupResult.Error("Failed to copy file to Downloads")

                // The sync reads the Downloads copy, not the original uri.
                val result = syncDeviceA(context, downloadsUri)
                BackupResult.Synced(result)
            } else {
                // Other devices: sync all tables, skipping sales with their own prefix
                val result = syncDatabase(context, uri)
                BackupResult.Synced(result)
            }
        }
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "decideAndExecuteImport failed ($source)", e)
        BackupResult.Error(e.message ?: "Import failed")
    }
}

/**
 * Returns null on any failure. The file name has one-second resolution.
 */
fun saveToDownloads(context: Context, uri: Uri): Uri? {
    return try {
        val timestamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date())
        val fileName = "PPOS-Imported-$timestamp.db"
        Log.d("DatabaseHelper", "Saving imported file to Downloads: $fileName")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ — use MediaStore
            val contentResolver = context.contentResolver
            val contentValues = android.content.ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, "application/x-sqlite3")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/")
            }

            // insert returns null when MediaStore refuses the entry, and then null is returned.
            val uriOut = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            if (uriOut != null) {
                // Copy bytes from source to Downloads
                contentResolver.openOutputStream(uriOut)?.use { out ->
                    contentResolver.openInputStream(uri)?.use { input ->
                        val buffer = ByteArray(8192)
                        var bytes: Int
                        while (input.read(buffer).also { bytes = it } != -1) {
                            out.write(buffer, 0, bytes)
                        }
                        out.flush()
                    }
                }
                Log.d("DatabaseHelper", "File saved to Downloads via MediaStore: $uriOut")
                uriOut
            } else {
                Log.e("DatabaseHelper", "Failed to insert into MediaStore")
                null
            }
        } else {
            // Before Android 10 — use legacy File API
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs()
            }

            val destFile = java.io.File(downloadsDir, fileName)
            context.contentResolver.openInputStream(uri)?.use { input ->
                java.io.FileOutputStream(destFile).use { output ->
                    val buffer = ByteArray(8192)
                    var bytes: Int
                    while (input.read(buffer).also { bytes = it } != -1) {
                        output.write(buffer, 0, bytes)
                    }
                    output.flush()
                }
            }
            Log.d("DatabaseHelper", "File saved to Downloads via File API: ${destFile.absolutePath}")
            Uri.fromFile(destFile)
        }
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Failed to save URI to Downloads", e)
        null
    }
}

fun isFullRestoreNeeded(context: Context): Boolean {
    val db = AppDatabase.getDatabase(context)
    val count = db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM products").use { cursor ->
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
    }

    Log.d("DatabaseHelper", "isFullRestoreNeeded: product count = $count, threshold = 10")

    // FULL_RESTORE: very few products (cold start or nearly empty)
    // SYNC: products > 10 (normal operation)
    return count <= 10
}

/**
 * Closes the database, moves its file aside and copies the backup in its place. On success the
 * database is left closed, and an app restart reopens it. The failure paths after the deletes
 * move the old file back and reopen it. Returns false instead of throwing.
 */
fun restoreFromBackup(context: Context, backupUri: Uri): Boolean {
    // The database is moved aside, not deleted, and moved back when the backup can't be read.
    val previousFile = context.getDatabasePath("pentapolis_pos_db-previous")
    return try {
        Log.d("DatabaseHelper", "Starting database restore from URI: $backupUri")

        // Close database connection
        try {
            // The database is closed twice with 200 ms waits. Errors are only logged, since the
            // database may already be closed.
            AppDatabase.closeDatabase()
            Thread.sleep(200)
            // Double-check closure
            AppDatabase.closeDatabase()
            Thread.sleep(200)
        } catch (e: Exception) {
            Log.w("DatabaseHelper", "Error during database close (may already be closed)", e)
        }

        // Get the database file and related files
        val dbFile = context.getDatabasePath("pentapolis_pos_db")
        val dbDir = dbFile.parentFile
        if (dbDir == null) {
            return false
        }

        // SQLite would replay a leftover -wal file from the old database against the copied file,
        // so the -wal and -shm files are deleted when the main file is moved aside.
        val walFile = java.io.File(dbDir, "pentapolis_pos_db-wal")
        val shmFile = java.io.File(dbDir, "pentapolis_pos_db-shm")

        // Delete existing database and related files with retry
        Log.d("DatabaseHelper", "Deleting existing database files:")
        Log.d("DatabaseHelper", "  - Main DB: ${dbFile.absolutePath}, exists: ${dbFile.exists()}")
        Log.d("DatabaseHelper", "  - WAL: ${walFile.absolutePath}, exists: ${walFile.exists()}")
        Log.d("DatabaseHelper", "  - SHM: ${shmFile.absolutePath}, exists: ${shmFile.exists()}")

        var deletedMain = false
        var deletedWal = false
        var deletedShm = false

        // Each file gets up to 3 delete attempts, 100 ms apart, and a file already deleted is not
        // retried. The results are only logged: the copy below runs even if a delete failed, and
        // the main file is only moved aside.
        for (attempt in 1..3) {
            if (!deletedMain) deletedMain = dbFile.renameTo(previousFile)
            if (!deletedWal) deletedWal = walFile.delete()
            if (!deletedShm) deletedShm = shmFile.delete()

            if (deletedMain && deletedWal && deletedShm) {
                break
            }

            if (attempt < 3) {
                Thread.sleep(100) // Wait before retry
            }
        }

        Log.d("DatabaseHelper", "Deletion results - Main: $deletedMain, WAL: $deletedWal, SHM: $deletedShm")

        // Copy backup file to database location
        val inputStream = context.contentResolver.openInputStream(backupUri)
        if (inputStream == null) {
            Log.e("DatabaseHelper", "Failed to open input stream from URI: $backupUri")
            previousFile.renameTo(dbFile)
            // Try to reopen database even if restore failed
            try {
                // Reopened so the app is not left without a database once the restore is
                // abandoned.
                AppDatabase.getDatabase(context)
            } catch (e: Exception) {
                Log.e("DatabaseHelper", "Failed to reopen database after input stream error", e)
            }
            return false
        }

        // The counter is a Long so that copies over 2 GB don't overflow.
        val totalBytes = inputStream.use { input ->
            java.io.FileOutputStream(dbFile).use { output ->
                val buffer = ByteArray(8192)
                var bytes: Int
                var copiedBytes = 0L
                while (input.read(buffer).also { bytes = it } != -1) {
                    output.write(buffer, 0, bytes)
                    copiedBytes += bytes
                }
                output.flush()
                copiedBytes
            }
        }
        Log.d("DatabaseHelper", "Restore completed successfully, bytes copied: $totalBytes, file size: ${dbFile.length()} bytes")

        // Verify the restored file exists and is not empty
        if (!dbFile.exists() || dbFile.length() == 0L) {
            Log.e("DatabaseHelper", "Restored database file is empty or doesn't exist")
            previousFile.renameTo(dbFile)
            // Try to reopen database
            try {
                AppDatabase.getDatabase(context)
            } catch (e: Exception) {
                Log.e("DatabaseHelper", "Failed to reopen database after empty file error", e)
            }
            return false
        }

        previousFile.delete()
        Log.d("DatabaseHelper", "Restore completed, app restart will initialize fresh database")
        true
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Restore failed", e)
        e.printStackTrace()
        previousFile.renameTo(context.getDatabasePath("pentapolis_pos_db"))
        // Try to reopen database even if restore failed
        try {
            Thread.sleep(200)
            AppDatabase.getDatabase(context)
            Log.d("DatabaseHelper", "Database reopened after restore error")
        } catch (reopenException: Exception) {
            Log.e("DatabaseHelper", "Failed to reopen database after restore error", reopenException)
            reopenException.printStackTrace()
        }
        false
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Sync Mode - Dynamic Schema Merge
// ──────────────────────────────────────────────────────────────────────────────

// Device-A sync: imports only B-prefix sales records
fun syncDeviceA(context: Context, sourceUri: Uri): SyncResult {
    // Imports only sales and sale_items rows whose invoiceRef starts with "B-". Products and other
    // tables are left alone.
    var cacheFile: java.io.File? = null
    return try {
        Log.d("DatabaseHelper", "Starting Device-A sync (sales only, B-prefix) from URI: $sourceUri")

        // 1. Copy source file to cache dir for ATTACH
        cacheFile = java.io.File(context.cacheDir, "sync_source_${System.currentTimeMillis()}.db")
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            java.io.FileOutputStream(cacheFile).use { output ->
                val buffer = ByteArray(8192)
                var bytes: Int
                while (input.read(buffer).also { bytes = it } != -1) {
                    output.write(buffer, 0, bytes)
                }
                output.flush()
            }
        } ?: return SyncResult(0, 0, 0, false, "Failed to open backup file")

        // 2. Get main database and attach source
        val db = AppDatabase.getDatabase(context)
        val supportDb = db.openHelper.writableDatabase
        // ATTACH takes a file path, not a content URI, which is why the source is copied into the
        // cache first. Single quotes are doubled so the path fits in an SQL string literal.
        val attachPath = cacheFile.absolutePath.replace("'", "''")
        supportDb.execSQL("ATTACH DATABASE '$attachPath' AS source")

        var totalSalesAffected = 0
        var totalItemsAffected = 0
        var salesSkipped = 0

        try {
            supportDb.beginTransaction()
            try {
                // Only process sales and sale_items tables for Device-A
                val syncTables = listOf("sales", "sale_items")

                syncTables.forEach { table ->
                    val srcCount = queryForInt(
                        supportDb,
                        "SELECT COUNT(*) FROM source.sqlite_master WHERE type='table' AND name='$table'"
                    )
                    if (srcCount > 0) {
                        // Find common columns
                        val mainCols = getTableColumns(supportDb, "main", table)
                        val srcCols = getTableColumns(supportDb, "source", table)
                        val commonCols = (mainCols.intersect(srcCols)).toList()

                        if (commonCols.isEmpty()) {
                            Log.w("DatabaseHelper", "No common columns found for table $table, skipping.")
                            return@forEach
                        }

                        // INSERT OR REPLACE deletes a conflicting row before inserting. Columns
                        // that exist only in main are therefore reset to their defaults, not kept.
                        val pk = getPrimaryKeyColumn(supportDb, table) ?: "id"

                        // Special handling for sales/sale_items: only import B-prefix invoiceRef
                        if (!commonCols.contains("invoiceRef")) {
                            Log.w("DatabaseHelper", "Table $table missing invoiceRef column, skipping for Device A sync.")
                            return@forEach
                        }

                        // Count skipped A-prefix records
                        val skippedCount = queryForInt(
                            supportDb,
                            "SELECT COUNT(*) FROM source.`$table` WHERE invoiceRef LIKE 'A-%'"
                        )
                        // Only A- refs are counted as skipped and only B- refs are imported. Rows
                        // with any other prefix, or none, are neither imported nor counted. Only
                        // the sales table's rows count: the dialog reports skipped sales.
                        if (table == "sales") salesSkipped += skippedCount
                        // SQLite's LIKE ignores ASCII case by default, so 'b-' refs also match
                        // 'B-%'.
                        Log.d("DatabaseHelper", "Device-A sync $table: skipping records with A-prefix, importing B-prefix only")

                        // INSERT OR REPLACE only records with B-prefix invoiceRef
                        supportDb.execSQL("""
                            INSERT OR REPLACE INTO main.`$table` (${importColumns(commonCols, pk)})
                            SELECT ${importSelect(commonCols, pk, table)} FROM source.`$table`
                            WHERE invoiceRef LIKE 'B-%'
                        """.trimIndent())

                        // changes() is read straight after the INSERT OR REPLACE, so it counts
                        // only imported rows, not the rows the DELETE below removes. The DELETE
                        // drops B- rows that are gone from the source. If main holds B-1 and B-2
                        // and the source holds only B-1, then B-2 is removed. A- rows are never
                        // touched.
                        val count = queryForInt(supportDb, "SELECT changes()")

                        // Delete records not in source (only for B-prefix records)
                        supportDb.execSQL("""
                            DELETE FROM main.`$table`
                            WHERE invoiceRef LIKE 'B-%'
                            AND invoiceRef NOT IN (SELECT invoiceRef FROM source.`$table` WHERE invoiceRef LIKE 'B-%')
                        """.trimIndent())

                        when (table) {
                            "sales" -> totalSalesAffected = count
                            "sale_items" -> totalItemsAffected = count
                        }

                        Log.d("DatabaseHelper", "Device-A sync $table: imported $count B-prefix records")
                    } else {
                        Log.d("DatabaseHelper", "Table $table does not exist in source, skipping.")
                    }
                }

                supportDb.setTransactionSuccessful()
            } finally {
                supportDb.endTransaction()
            }
        } finally {
            // 3. Detach source database, also after a failed transaction
            try {
                // DETACH runs in this outer finally, after endTransaction, because SQLite refuses
                // to detach while a transaction is open. It is attempted even when the sync threw.
                supportDb.execSQL("DETACH DATABASE source")
            } catch (e: Exception) {
                Log.w("DatabaseHelper", "DETACH failed (may already be detached)", e)
            }
        }
        cacheFile.delete()

        // Runs after commit and DETACH.
        AppDatabase.invalidateTables()

        Log.d("DatabaseHelper", "Device-A sync completed: sales=$totalSalesAffected, sale_items=$totalItemsAffected, salesSkipped=$salesSkipped")
        SyncResult(
            0,  // Device-A doesn't update products
            totalSalesAffected,
            salesSkipped
        )
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Device-A sync failed", e)
        cacheFile?.delete()
        SyncResult(0, 0, 0, false, e.message ?: "Device-A sync failed")
    }
}

fun syncDatabase(context: Context, sourceUri: Uri): SyncResult {
    var cacheFile: java.io.File? = null
    return try {
        Log.d("DatabaseHelper", "Starting dynamic sync from URI: $sourceUri")

        // 1. Read device letter from preferences
        val myDeviceLetter = context.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
            .getString("device_letter", "A") ?: "A"
        // The prefix includes the dash. With letter "A", LIKE matches "A-12" but not "AB-3".
        val myPrefix = "$myDeviceLetter-"

        // 2. Copy source file to cache dir for ATTACH
        cacheFile = java.io.File(context.cacheDir, "sync_source_${System.currentTimeMillis()}.db")
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            java.io.FileOutputStream(cacheFile).use { output ->
                val buffer = ByteArray(8192)
                var bytes: Int
                while (input.read(buffer).also { bytes = it } != -1) {
                    output.write(buffer, 0, bytes)
                }
                output.flush()
            }
        } ?: return SyncResult(0, 0, 0, false, "Failed to open backup file")

        // 3. Get main database and attach source
        val db = AppDatabase.getDatabase(context)
        val supportDb = db.openHelper.writableDatabase
        // ATTACH takes a file path, not a content URI, which is why the source is copied into the
        // cache first. Single quotes are doubled so the path fits in an SQL string literal.
        val attachPath = cacheFile.absolutePath.replace("'", "''")
        supportDb.execSQL("ATTACH DATABASE '$attachPath' AS source")

        // Escape prefix for LIKE clause
        val escapedPrefix = myPrefix.replace("'", "''")

        var totalItemsAffected = 0
        var totalSalesAffected = 0
        var totalProductsAffected = 0
        var salesSkipped = 0

        try {
            supportDb.beginTransaction()
            try {
                // 4. Discover the tables of the main database
                // Exclude app_settings so local settings are not overwritten
                val commonTables = mutableListOf<String>()

                // Unqualified sqlite_master here is main's schema, so tables that exist only in
                // the source are never synced. 'android_metadata' has no wildcard, so it acts as a
                // case-insensitive equality.
                supportDb.query(
                    "SELECT name FROM sqlite_master WHERE type='table' " +
                    "AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_metadata' " +
                    "AND name != 'app_settings'"  // Exclude settings table
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val tableName = cursor.getString(0)
                        commonTables.add(tableName)
                    }
                }

                // 5. For each table present in source, sync its common columns
                commonTables.forEach { table ->
                    val srcCount = queryForInt(
                        supportDb,
                        "SELECT COUNT(*) FROM source.sqlite_master WHERE type='table' AND name='$table'"
                    )
                    if (srcCount > 0) {
                        // Find common columns
                        val mainCols = getTableColumns(supportDb, "main", table)
                        val srcCols = getTableColumns(supportDb, "source", table)
                        val commonCols = (mainCols.intersect(srcCols)).toList()

                        if (commonCols.isEmpty()) {
                            Log.w("DatabaseHelper", "No common columns found for table $table, skipping.")
                            return@forEach
                        }

                        // INSERT OR REPLACE deletes a conflicting row before inserting. Columns
                        // that exist only in main are therefore reset to their defaults, not kept.
                        val colsStr = commonCols.joinToString(", ") { "`$it`" }

                        // Get primary key of the table
                        val pk = getPrimaryKeyColumn(supportDb, table) ?: "id"

                        Log.d("DatabaseHelper", "Syncing table $table (Common cols: ${commonCols.size}, PK: $pk)")

                        // Sales tables are synced differently from all other tables
                        if (table == "sales" || table == "sale_items") {
                            // For Sales and Sale Items, we only sync RECORDS FROM OTHER DEVICES

                            if (commonCols.contains("invoiceRef")) {
                                // Count records that will be skipped (own device)
                                val skippedCount = queryForInt(supportDb,
                                    "SELECT COUNT(*) FROM source.`$table` WHERE invoiceRef LIKE '$escapedPrefix%'")
                                // Only the sales table's rows count: the dialog reports skipped sales.
                                if (table == "sales") salesSkipped = skippedCount

                                // Rows whose invoiceRef is empty or NULL are never imported or
                                // deleted, because NULL fails both the NOT LIKE test and the != ''
                                // test.
                                Log.d("DatabaseHelper", "Sync $table: skipping $skippedCount same-device records (prefix '$myDeviceLetter')")

                                // INSERT OR REPLACE only NON-LOCAL prefix records
                                // Condition: NOT (my device prefix) AND NOT (empty)
                                supportDb.execSQL("""
                                    INSERT OR REPLACE INTO main.`$table` (${importColumns(commonCols, pk)})
                                    SELECT ${importSelect(commonCols, pk, table)} FROM source.`$table`
                                    WHERE invoiceRef NOT LIKE '$escapedPrefix%' AND invoiceRef != ''
                                """.trimIndent())
                                // The DELETE below removes local rows with other devices' prefixes
                                // whose key is missing from the source. With letter C, if main
                                // holds A-5 and C-2 and the source lacks both, A-5 is deleted and
                                // C-2 stays.
                                val count = queryForInt(supportDb, "SELECT changes()")

                                // If a remote record was deleted in source, delete it locally.
                                supportDb.execSQL("""
                                     DELETE FROM main.`$table`
                                     WHERE invoiceRef NOT LIKE '$escapedPrefix%' AND invoiceRef != ''
                                     AND invoiceRef NOT IN (SELECT invoiceRef FROM source.`$table` WHERE invoiceRef NOT LIKE '$escapedPrefix%')
                                """.trimIndent())

                                if (table == "sales") totalSalesAffected = count
                                if (table == "sale_items") totalItemsAffected = count
                            } else {
                                // Fallback for tables without invoiceRef
                                Log.w("DatabaseHelper", "Table $table missing invoiceRef column, falling back to full sync.")
                                // This fallback runs no DELETE and records no count, so rows
                                // removed in the source stay locally.
                                supportDb.execSQL("""
                                    INSERT OR REPLACE INTO main.`$table` ($colsStr)
                                    SELECT $colsStr FROM source.`$table`
                                """.trimIndent())
                            }
                        } else {
                            // For products and other tables, sync all rows
                            supportDb.execSQL("""
                                INSERT OR REPLACE INTO main.`$table` ($colsStr)
                                SELECT $colsStr FROM source.`$table`
                            """.trimIndent())
                            val count = queryForInt(supportDb, "SELECT changes()")

                            // This makes main mirror the source by primary key. An empty source
                            // table empties the main table. Tables missing from the source are
                            // left as they are.
                            supportDb.execSQL("""
                                DELETE FROM main.`$table`
                                WHERE `$pk` NOT IN (SELECT `$pk` FROM source.`$table`)
                            """.trimIndent())

                            // Only the products count is reported. Other tables are synced but not
                            // counted.
                            if (table == "products") totalProductsAffected = count
                        }
                    } else {
                        Log.d("DatabaseHelper", "Table $table does not exist in source, skipping.")
                    }
                }

                supportDb.setTransactionSuccessful()
            } finally {
                supportDb.endTransaction()
            }
        } finally {
            // 6. Detach source database, also after a failed transaction
            try {
                supportDb.execSQL("DETACH DATABASE source")
            } catch (e: Exception) {
                Log.w("DatabaseHelper", "DETACH failed (may already be detached)", e)
            }
        }
        // The cache copy is deleted only after DETACH. The catch path deletes it too.
        cacheFile.delete()

        // 7. Invalidate tables
        AppDatabase.invalidateTables()

        Log.d("DatabaseHelper", "Sync completed: products=$totalProductsAffected, sales=$totalSalesAffected, sale_items=$totalItemsAffected, salesSkipped=$salesSkipped")

        SyncResult(
            totalProductsAffected,
            totalSalesAffected,
            salesSkipped
        )
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Sync failed", e)
        cacheFile?.delete()
        SyncResult(0, 0, 0, false, e.message ?: "Sync failed")
    }
}

/**
 * The columns of sales and sale_items copied from another device. Both devices number their rows
 * alike ("A-5" and "B-5" are both sale 5), so the key is left out: the rows take new ids and are
 * matched by invoiceRef (a sale already imported is replaced through its unique invoiceRef, and
 * its items go with it).
 */
fun importColumns(commonCols: List<String>, pk: String): String =
    commonCols.filter { it != pk }.joinToString(", ") { "`$it`" }

/** The same columns read from the source, each item's saleId turned into its sale's id in main. */
fun importSelect(commonCols: List<String>, pk: String, table: String): String =
    commonCols.filter { it != pk }.joinToString(", ") {
        if (it == "saleId") "(SELECT s.id FROM main.sales s WHERE s.invoiceRef = source.`$table`.invoiceRef)" else "`$it`"
    }

/**
 * Returns 0 when the query yields no row.
 */
fun queryForInt(db: androidx.sqlite.db.SupportSQLiteDatabase, sql: String): Int {
    db.query(sql).use { cursor ->
        return if (cursor.moveToFirst()) cursor.getInt(0) else 0
    }
}

fun getTableColumns(db: androidx.sqlite.db.SupportSQLiteDatabase, schema: String, table: String): ArrayList<String> {
    val columns = ArrayList<String>()
    try {
        // A missing table yields no rows, and errors are caught. Both give an empty list, which
        // callers treat as "no common columns" and skip the table.
        db.query("PRAGMA $schema.table_info(`$table`)").use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            if (nameIndex != -1) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex))
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Failed to get columns for $schema.$table", e)
    }
    return columns
}

fun getPrimaryKeyColumn(db: androidx.sqlite.db.SupportSQLiteDatabase, table: String): String? {
    try {
        db.query("PRAGMA main.table_info(`$table`)").use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            val pkIndex = cursor.getColumnIndex("pk")

            if (nameIndex == -1 || pkIndex == -1) return null

            // Returns the first column in table order with pk > 0. For a composite key, that is
            // only one of its columns.
            while (cursor.moveToNext()) {
                val isPk = cursor.getInt(pkIndex) > 0
                if (isPk) {
                    return cursor.getString(nameIndex)
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DatabaseHelper", "Failed to get PK for main.$table", e)
    }
    return null
}
