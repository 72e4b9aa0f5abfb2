/*
 * Copies the app's database file into the cache directory and returns whether the copy succeeded,
 * along with the target file. The file is named from a stored device letter and the current time.
 * The database is closed before the copy, and getDatabase is called again on every return path,
 * including the missing-file and exception paths.
 */
package app.settings.handlers

import android.content.Context
import android.util.Log
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.ui.settings.SettingsFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class BackupDatabaseTask(private val fragment: SettingsFragment) {
    suspend fun run(): Pair<Boolean, File> {
        try {
            // A missing key and a stored null value both fall back to "A", so the name always has
            // a letter prefix.
            val deviceLetter = fragment.requireContext()
                .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A") ?: "A"
            // Locale.US keeps the digits ASCII whatever the device language. The stamp has
            // one-second resolution, so two backups in the same second write to the same file, and
            // the later one overwrites the earlier.
            val timestamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date())
            val backupName = "$deviceLetter-PPOS-$timestamp.db"

            val shareFile = File(fragment.requireContext().cacheDir, backupName)
            // The database is closed while its file is copied and reopened afterwards
            AppDatabase.closeDatabase()
            // Blocks the calling thread for 200 ms between the close and the read;
            // ShareDatabaseTask calls this on the IO dispatcher.
            Thread.sleep(200)

            val dbFile = fragment.requireContext().getDatabasePath("pentapolis_pos_db")
            // With no database file, the database is reopened and false is returned together with
            // a target file that was never written.
            if (!dbFile.exists()) {
                AppDatabase.getDatabase(fragment.requireContext())
                return Pair(false, shareFile)
            }
            // Copies in 8 KB chunks until read returns -1; use closes both streams even if a write
            // throws.
            dbFile.inputStream().use { input ->
                shareFile.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var bytes = input.read(buffer)
                    while (bytes != -1) { output.write(buffer, 0, bytes); bytes = input.read(buffer) }
                    output.flush()
                }
            }
            AppDatabase.getDatabase(fragment.requireContext())
            return Pair(true, shareFile)
        } catch (e: Exception) {
            Log.e("SettingsFragment", "Share database failed", e)
            // A failure to reopen is swallowed so that the catch still returns; the returned
            // "error.db" file is not written here.
            try { AppDatabase.getDatabase(fragment.requireContext()) } catch (e: Exception) {}
            return Pair(false, File(fragment.requireContext().cacheDir, "error.db"))
        }
    }
}
