/*
 * Copies the app's SQLite database file into the shared Downloads folder. The result is a Triple
 * of (success, destination File, MediaStore Uri or null). The database is closed before the copy,
 * and every exit path reopens it, including failures. Before Android Q the file is written
 * directly with file streams. From Q on it goes through MediaStore, and the returned File only
 * names the Downloads path. BackupButtonCoroutine runs this on Dispatchers.IO.
 */
package app.settings.handlers

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.net.Uri
import android.util.Log
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatabaseBackupCoroutine(private val fragment: SettingsFragment) : suspend (CoroutineScope) -> Triple<Boolean, File, Uri?> {
    override suspend fun invoke(scope: CoroutineScope): Triple<Boolean, File, Uri?> {
        val prefs = fragment.requireContext().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        // A missing preference falls back to "A", so the name is always
        // "<letter>-PPOS-<yyyy-MM-dd-HH-mm-ss>.db".
        val deviceLetter = prefs.getString("device_letter", "A") ?: "A"

        val timestamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date())
        val fileName = "$deviceLetter-PPOS-$timestamp.db"

        // Before Q, the public Downloads directory is used directly and created if it is absent.
        // From Q on this is null and MediaStore does the writing.
        val downloadFolder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!folder.exists()) {
                val created = folder.mkdirs()
                Log.d("DatabaseHelper", "Downloads directory created: $created, path: ${folder.absolutePath}")
            }
            folder
        } else {
            null
        }

        // On Q and later this builds the same public path, but only so a File can be returned.
        // Nothing is written to it on that path.
        val destFile = downloadFolder?.let { File(it, fileName) }
            ?: File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)

        val ctx = fragment.requireContext()
        var fileSize = 0L
        val success = try {
            Log.d("DatabaseHelper", "Starting backup to: ${destFile.absolutePath}")
            // Release the database before copying its file
            AppDatabase.closeDatabase()
            // Waits a fixed 200 ms after closing, before the file is read.
            Thread.sleep(200)

            val dbPath = ctx.getDatabasePath("pentapolis_pos_db")
            Log.d("DatabaseHelper", "Database file path: ${dbPath.absolutePath}, exists: ${dbPath.exists()}")
            // A missing database file reopens the database and yields false without copying
            // anything.
            if (!dbPath.exists()) {
                Log.e("DatabaseHelper", "Database file does not exist")
                AppDatabase.reopenDatabase(ctx)
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = ctx.contentResolver
                val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI

                try {
                    // Removes any earlier entry with the same name in Downloads/, so the insert
                    // below does not sit beside an old copy. A failure here is only logged.
                    resolver.delete(collection,
                        "${MediaStore.Downloads.DISPLAY_NAME} = ? AND ${MediaStore.Downloads.RELATIVE_PATH} = ?",
                        arrayOf(fileName, "${Environment.DIRECTORY_DOWNLOADS}/")
                    )
                } catch (e: Exception) {
                    Log.w("DatabaseHelper", "Attempt to delete existing backup failed (non-fatal): ${e.message}")
                }

                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(MediaStore.Downloads.MIME_TYPE, "application/x-sqlite3")
                    put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/")
                }

                // A null Uri means the entry could not be created. This branch and the null-stream
                // branch both reopen the database and return false with no Uri.
                val savedUri = resolver.insert(collection, values)
                if (savedUri != null) {
                    val outputStream = resolver.openOutputStream(savedUri)
                    if (outputStream != null) {
                        // A copy that fails part way leaves no entry behind in Downloads.
                        runCatching { outputStream.use { output ->
                            FileInputStream(dbPath).use { input ->
                                input.copyTo(output)
                                output.flush()
                            }
                        } }.onFailure { resolver.delete(savedUri, null, null); throw it }
                        // Reached only after a full copy. A copy failure rethrown above lands in
                        // the outer catch, which reopens the database and returns false.
                        Log.d("DatabaseHelper", "Backup completed successfully via MediaStore, URI: $savedUri")
                        AppDatabase.reopenDatabase(ctx)
                        // Returns early with the MediaStore Uri. The final return below always
                        // carries a null Uri.
                        return Triple(true, destFile, savedUri)
                    } else {
                        Log.e("DatabaseHelper", "Failed to open output stream for MediaStore URI")
                        AppDatabase.reopenDatabase(ctx)
                        return Triple(false, destFile, null)
                    }
                } else {
                    Log.e("DatabaseHelper", "Failed to create file in MediaStore")
                    AppDatabase.reopenDatabase(ctx)
                    return Triple(false, destFile, null)
                }
            } else {
                // Pre-Q copy. The file size is only logged.
                destFile.parentFile?.mkdirs()
                FileInputStream(dbPath).use { input ->
                    FileOutputStream(destFile).use { output ->
                        input.copyTo(output)
                        output.flush()
                    }
                }
                fileSize = destFile.length()
                Log.d("DatabaseHelper", "Backup completed successfully, file size: $fileSize bytes")
                AppDatabase.reopenDatabase(ctx)
                true
            }
        } catch (e: Exception) {
            // Any exception in the steps above ends up false. A failure to reopen is logged and
            // swallowed, so the function still returns rather than throwing.
            Log.e("DatabaseHelper", "Backup failed", e)
            e.printStackTrace()
            try {
                AppDatabase.reopenDatabase(ctx)
            } catch (reopenError: Exception) {
                Log.e("DatabaseHelper", "Failed to reopen database after backup error", reopenError)
                reopenError.printStackTrace()
            }
            false
        }
        return Triple(success, destFile, null)
    }
}
