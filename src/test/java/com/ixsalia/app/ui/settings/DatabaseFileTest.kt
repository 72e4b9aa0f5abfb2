/*
 * Robolectric tests of the settings screen's database files: a backup into MediaStore Downloads,
 * sharing through a FileProvider, replacing the database with a picked file, merging another
 * device's file through importDatabase, and clearing the app's data. otherDevice copies the live
 * database with VACUUM INTO and edits the copy, so each test builds the file of "another device"
 * from the current state. pickFile answers the ACTION_OPEN_DOCUMENT request that a restore starts.
 * Results are checked with SQL on either the live Room database or a raw file opened directly. The
 * app's fresh database holds 6 products, and the product counts in these tests add to that number.
 */
package com.ixsalia.app.ui.settings

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.webkit.MimeTypeMap
import android.provider.MediaStore
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.database.BackupResult
import app.database.importDatabase
import com.ixsalia.app.MainActivity
import com.ixsalia.app.ui.settings.SettingsScreen.app
import com.ixsalia.app.ui.settings.SettingsScreen.waitFor
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseFileTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    @After
    fun close() = SettingsScreen.closeDatabase()

    /**
     * Gets the live Room database from its open helper on every access.
     */
    private val db get() = app.database.openHelper.writableDatabase

    /**
     * Counts on a raw SQLiteDatabase, such as a copy or a restored file. The overload below counts
     * on the live Room database.
     */
    private fun count(database: SQLiteDatabase, sql: String) = database.rawQuery(sql, null).use { it.moveToFirst(); it.getInt(0) }

    private fun count(sql: String) = db.query(sql).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Returns the first column of every row, in row order, until the cursor runs out.
     */
    private fun strings(sql: String) = db.query(sql).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /**
     * Takes an execSQL function so that the same helper fills either the live database or a copy.
     * The rows are named P0 to P(n−1) and get their ids from the table.
     */
    private fun addProducts(database: (String) -> Unit, n: Int) = repeat(n) {
        database("INSERT INTO products (name, purchasePrice, sellingPrice, buttonColor, category, isActive, sortOrder, isPinned, createdAt) VALUES ('P$it', 1, 2, '#000000', '', 1, 9, 0, 0)")
    }

    private fun addSale(database: (String) -> Unit, id: Int, ref: String) {
        // Each sale has one Item 1 line (product 2) at price 8 and cost 5.5, and the given id, so
        // tests can make ids collide on purpose.
        database("INSERT INTO sales (id, invoiceRef, totalAmount, totalCost, profit, itemCount, saleDate, dateString) VALUES ($id, '$ref', 8, 5.5, 2.5, 1, 0, '2026-01-02')")
        database("INSERT INTO sale_items (saleId, invoiceRef, productId, productName, adjustmentType, quantity, purchasePrice, sellingPrice, subtotal) VALUES ($id, '$ref', 2, 'Item 1', 0, 1, 5.5, 8, 8)")
    }

    /** A copy of this device's database as another device holds it, changed by [change]. */
    private fun otherDevice(change: (SQLiteDatabase) -> Unit): File {
        // The nanoTime suffix keeps the names of several copies in one test apart.
        val file = File(app.cacheDir, "other-${System.nanoTime()}.db")
        // VACUUM INTO writes a complete copy of the live database into a new file.
        db.execSQL("VACUUM INTO '${file.path}'")
        // The copy is opened directly and closed once `change` returns, so the edits never reach
        // the live database.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use(change)
        return file
    }

    @Before
    fun sqliteFilesInDownloads() {
        // Robolectric's MediaStore takes only a type its MIME map ties to the file's extension.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("db", "application/x-sqlite3")
    }

    /** The bytes of the Downloads entry of that name, as MediaStore holds it. */
    private fun download(name: String): File {
        // Finds the row id by display name. The content is then copied into a cache file so
        // SQLiteDatabase can open it by path.
        val id = app.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Downloads._ID),
            "${MediaStore.Downloads.DISPLAY_NAME} = ?", arrayOf(name), null)!!.use { it.moveToFirst(); it.getLong(0) }
        val file = File(app.cacheDir, "read-$name")
        app.contentResolver.openInputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "$id"))!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    private fun downloadNames() = app.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Downloads.DISPLAY_NAME),
        null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun clickPositive(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so that work posted by the click happens before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the text that an AlertDialog with a plain message shows.
     */
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun pickFile(activity: Activity, file: File) {
        // Takes the activity started for a result, checks that it is a document picker, and
        // answers it with RESULT_OK and a file Uri.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun backupWritesTheDatabaseToDownloadsUnderTheDeviceLetter() {
        val settings = SettingsScreen.open(SettingsScreen.startMain("B"))
        settings.binding.btnBackup.performClick()
        // The backup dialog says the database was saved in Downloads.
        waitFor("the backup dialog") { message(latestDialog()) == "The database was saved in Downloads." }
        val name = downloadNames().single()
        // The name is the device letter, then "PPOS-", then a four-digit field and five two-digit
        // fields, then ".db".
        assertTrue(name, Regex("B-PPOS-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.db").matches(name))
        SQLiteDatabase.openDatabase(download(name).path, null, SQLiteDatabase.OPEN_READONLY).use {
            // The copy holds the 6 products of a fresh database and its single settings row.
            assertEquals(6, count(it, "SELECT COUNT(*) FROM products"))
            assertEquals(1, count(it, "SELECT COUNT(*) FROM app_settings"))
        }
    }

    @Test
    fun shareOffersACopyThroughTheFileProvider() {
        val settings = SettingsScreen.open()
        settings.binding.btnShareDatabase.performClick()
        waitFor("the share sheet") { shadowOf(settings.requireActivity()).peekNextStartedActivity() != null }
        // The started activity wraps the ACTION_SEND intent in EXTRA_INTENT.
        val send = shadowOf(settings.requireActivity()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/octet-stream", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.ixsalia.app.fileprovider", uri.authority)
        // Every SQLite database file begins with the text "SQLite format 3", so the shared stream
        // is the database itself.
        val header = app.contentResolver.openInputStream(uri)!!.use { String(it.readNBytes(15)) }
        assertEquals("SQLite format 3", header)
    }

    @Test
    fun aBackupSentToAFreshInstallReplacesItsDatabase() {
        SettingsScreen.setUpDevice("A")
        val backup = otherDevice { addProducts(it::execSQL, 4); addSale(it::execSQL, 1, "A-1") }
        // MainActivity is started with a VIEW intent for the file, as when a backup is opened from
        // outside the app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(backup))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitFor("the restore dialog") { message(latestDialog()) == "The backup was restored. The app restarts now." }
        SQLiteDatabase.openDatabase(app.getDatabasePath("pentapolis_pos_db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            // 6 products come from the fresh database and 4 were added to the copy, which makes
            // 10.
            assertEquals(10, count(it, "SELECT COUNT(*) FROM products"))
            assertEquals(1, count(it, "SELECT COUNT(*) FROM sales WHERE invoiceRef = 'A-1'"))
        }
    }

    @Test
    fun deviceATakesOnlyTheBSalesOfAFileFromDeviceB() {
        val settings = SettingsScreen.open()
        addProducts(db::execSQL, 5)
        addSale(db::execSQL, 1, "A-1")
        // B mirrored A, then sold B-2 and B-3 while A sold A-2: sale 2 on both devices.
        val fromB = otherDevice {
            addSale(it::execSQL, 2, "B-2")
            addSale(it::execSQL, 3, "B-3")
            it.execSQL("UPDATE products SET name = 'Renamed on B' WHERE id = 2")
        }
        addSale(db::execSQL, 2, "A-2")
        settings.binding.btnRestoreFromBackup.performClick()
        // The sync asks for confirmation before the file picker opens.
        waitFor("the confirmation") { message(latestDialog()) == "The backup will be synced into this database. Continue?" }
        clickPositive(latestDialog())
        pickFile(settings.requireActivity(), fromB)
        waitFor("the sync result") { message(latestDialog()).startsWith("Synced:") }
        val all = listOf("A-1", "A-2", "B-2", "B-3")
        assertEquals(all, strings("SELECT invoiceRef FROM sales ORDER BY invoiceRef"))
        // Items are joined to sales by saleId. The items of B-2 follow that sale even though id 2
        // already belongs to A-2.
        assertEquals(all, strings("SELECT s.invoiceRef FROM sale_items i JOIN sales s ON s.id = i.saleId ORDER BY s.invoiceRef"))
        // The product renamed on B is not taken, so product 2 keeps its name on device A.
        assertEquals(listOf("Item 1"), strings("SELECT name FROM products WHERE id = 2"))
        val kept = downloadNames().single()
        // The imported file is kept in Downloads under a name starting with "PPOS-Imported-".
        assertTrue(kept, kept.startsWith("PPOS-Imported-"))

        // The same file again leaves the same sales and items; A-1 is the one sale skipped.
        assertEquals(1, (importDatabase(app, Uri.fromFile(fromB), "test") as BackupResult.Synced).result.salesSkipped)
        assertEquals(all, strings("SELECT s.invoiceRef FROM sale_items i JOIN sales s ON s.id = i.saleId ORDER BY s.invoiceRef"))
    }

    @Test
    fun deviceBMirrorsEveryTableButTheSettingsAndKeepsItsOwnSales() {
        SettingsScreen.setUpDevice("B")
        addProducts(db::execSQL, 5)
        addSale(db::execSQL, 1, "A-1")
        addSale(db::execSQL, 2, "B-2")
        val fromA = otherDevice {
            it.execSQL("DELETE FROM sales WHERE invoiceRef = 'B-2'")
            addSale(it::execSQL, 2, "A-2")
            it.execSQL("UPDATE products SET name = 'Renamed on A' WHERE id = 2")
            it.execSQL("UPDATE app_settings SET storeName = 'A shop'")
        }
        val result = importDatabase(app, Uri.fromFile(fromA), "test") as BackupResult.Synced
        // 6 fresh products and 5 added ones make 11 product rows, all written from A's file.
        assertEquals(11, result.result.productsRowsAffected)
        assertEquals(listOf("A-1", "A-2", "B-2"), strings("SELECT s.invoiceRef FROM sale_items i JOIN sales s ON s.id = i.saleId ORDER BY s.invoiceRef"))
        assertEquals(listOf("Renamed on A"), strings("SELECT name FROM products WHERE id = 2"))
        // The settings row keeps device B's own store name, not "A shop".
        assertEquals(listOf(""), strings("SELECT storeName FROM app_settings"))

        // The same file again leaves the same sales and items.
        importDatabase(app, Uri.fromFile(fromA), "test")
        assertEquals(listOf("A-1", "A-2", "B-2"), strings("SELECT s.invoiceRef FROM sale_items i JOIN sales s ON s.id = i.saleId ORDER BY s.invoiceRef"))
        // Importing a second time doubles no items: three sales each keep their one line.
        assertEquals(3, count("SELECT COUNT(*) FROM sale_items"))
    }

    @Test
    fun restoreReplacesTheDatabaseWithThePickedFile() {
        val settings = SettingsScreen.open()
        addProducts(db::execSQL, 10)
        // 6 fresh and 10 added products make 16, and the copy keeps only ids 1 to 3.
        val backup = otherDevice { it.execSQL("DELETE FROM products WHERE id > 3") }
        settings.binding.btnRestore.performClick()
        pickFile(settings.requireActivity(), backup)
        waitFor("the restart dialog") { message(latestDialog()) == "The database was restored. The app restarts now." }
        SQLiteDatabase.openDatabase(app.getDatabasePath("pentapolis_pos_db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            assertEquals(3, count(it, "SELECT COUNT(*) FROM products"))
        }
    }

    @Test
    fun aBackupThatCantBeReadLeavesTheDatabaseAsItWas() {
        val settings = SettingsScreen.open()
        addProducts(db::execSQL, 4)
        settings.binding.btnRestore.performClick()
        // gone.db is never created, so the picked file cannot be read.
        pickFile(settings.requireActivity(), File(app.cacheDir, "gone.db"))
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == app.getString(com.ixsalia.app.R.string.restore_error_restart) }
        SQLiteDatabase.openDatabase(app.getDatabasePath("pentapolis_pos_db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            // 6 fresh and 4 added products are still all present.
            assertEquals(10, count(it, "SELECT COUNT(*) FROM products"))
        }
    }

    @Test
    fun aRestoreGoesOnWhenTheSettingsScreenIsLeft() {
        val main = SettingsScreen.startMain()
        val settings = SettingsScreen.open(main)
        val backup = otherDevice { it.execSQL("DELETE FROM products WHERE id > 3") }
        settings.binding.btnRestore.performClick()
        pickFile(settings.requireActivity(), backup)
        // The user leaves the settings screen while the restore is still running.
        main.binding.bottomNav.selectedItemId = com.ixsalia.app.R.id.salesFragment
        waitFor("the restart dialog") { message(latestDialog()) == "The database was restored. The app restarts now." }
        // No last_crash.txt file was written while the restore finished.
        assertFalse(File(app.filesDir, "last_crash.txt").exists())
    }

    @Test
    fun aRestoredBackupOfSchema6IsMigratedWhenTheAppOpensIt() {
        val settings = SettingsScreen.open()
        val backup = otherDevice {
            // The copy loses the two tax columns, and its user_version, which
            // SQLiteDatabase.version sets, is set to 6.
            it.execSQL("ALTER TABLE app_settings DROP COLUMN taxRate")
            it.execSQL("ALTER TABLE app_settings DROP COLUMN hideTaxIfZero")
            it.version = 6
        }
        settings.binding.btnRestore.performClick()
        pickFile(settings.requireActivity(), backup)
        waitFor("the restart dialog") { message(latestDialog()) == "The database was restored. The app restarts now." }
        com.ixsalia.app.resetDatabase()   // the restarted app opens the restored file
        // Opening the restored file migrates it, and the taxRate column comes back with 0.0.
        assertEquals(0.0, runBlocking { com.ixsalia.app.data.db.AppDatabase.getDatabase(app).settingsDao().getSettings() }!!.taxRate, 0.0)
    }

    @Test
    fun clearDataAsksAndThenClearsTheAppsData() {
        val settings = SettingsScreen.open()
        settings.binding.btnDeleteData.performClick()
        waitFor("the delete choices") { latestDialog().listView != null }
        // Picks the first choice of the delete list, which leads to the "Every sale" confirmation.
        latestDialog().listView.performItemClick(null, 0, 0)
        waitFor("the confirmation") { message(latestDialog()).startsWith("Every sale") }
        clickPositive(latestDialog())
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Confirming calls ActivityManager to clear the app's user data, which the shadow records.
        assertTrue(shadowOf(manager).isApplicationUserDataCleared)
    }
}
