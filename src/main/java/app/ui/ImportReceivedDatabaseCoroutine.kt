package app.ui

import android.net.Uri
import android.widget.Toast
import app.database.BackupResult
import app.database.importDatabase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Launched by MainActivity.handleIntent for a database file sent to the app (VIEW or SEND). */
class ImportReceivedDatabaseCoroutine(
    private val activity: MainActivity,
    private val dbUri: Uri,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.importReceivedDatabase(dbUri)
}

/**
 * Imports the received database file as the settings' restore does (a full restore on a nearly
 * empty database, else a sync by device letter) and shows the outcome; a full restore ends in a
 * restart.
 */
suspend fun MainActivity.importReceivedDatabase(localUri: Uri) {
    // The import reads and writes files, so it runs on IO before the dialog is built.
    val result = withContext(Dispatchers.IO) { importDatabase(this@importReceivedDatabase, localUri, "intent") }
    if (result is BackupResult.Synced && result.result.success) {
        showImportResult(getString(R.string.sync_success, result.result.productsRowsAffected, result.result.salesRowsAffected, result.result.salesSkipped), false)
        return
    }
    if (result is BackupResult.FullRestored && result.success) {
        showImportResult(getString(R.string.restore_from_backup_success), true)
        return
    }
    val error = when (result) {
        is BackupResult.FullRestored -> getString(R.string.restore_error_restart)
        is BackupResult.Synced -> "${getString(R.string.sync_error)}: ${result.result.errorMessage ?: ""}"
        else -> "${getString(R.string.sync_error)}: ${(result as BackupResult.Error).message}"
    }
    Toast.makeText(this, error, Toast.LENGTH_LONG).show()
}

/** After a full restore the database file is new, so the only answer restarts the app. */
private fun MainActivity.showImportResult(message: String, restart: Boolean) {
    MaterialAlertDialogBuilder(this, R.style.AlertDialogRtl)
        .setTitle(getString(R.string.restore_from_backup))
        .setMessage(message)
        .setPositiveButton(getString(R.string.yes)) { _, _ ->
            if (restart) restartApp()
        }
        .setCancelable(false)
        .show()
}
