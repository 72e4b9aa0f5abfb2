/*
 * Restores from a backup chosen by URI. It disables the button, runs restoreFromUri on the IO
 * dispatcher, re-enables the button, and then reacts to the BackupResult case. A full restore and
 * a sync each show a non-cancelable confirmation dialog on success and a toast on failure; an
 * Error result always shows a toast.
 */
package app.settings.handlers

import android.net.Uri
import android.widget.Toast
import app.database.BackupResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RestoreFromUriTask(private val fragment: SettingsFragment, private val uri: Uri) {

    suspend fun run() {
        // While the button is disabled, a second tap cannot start another restore.
        fragment.binding!!.btnRestoreFromBackup.isEnabled = false
        fragment.binding!!.btnRestoreFromBackup.text = fragment.getString(R.string.progress_please_wait)

        // There is no try/catch here, so an exception from restoreFromUri propagates out of run
        // and skips the button reset below.
        val result = withContext(Dispatchers.IO) {
            restoreFromUri(fragment, uri)
        }

        // The button is reset for every result before any outcome is shown.
        fragment.binding!!.btnRestoreFromBackup.isEnabled = true
        fragment.binding!!.btnRestoreFromBackup.text = fragment.getString(R.string.restore_from_backup)

        when (result) {
            is BackupResult.FullRestored -> {
                // FullRestored carries only a success flag. On failure it shows the same restart
                // error text that RestoreDatabaseTask uses.
                if (result.success) {
                    // The dialog cannot be dismissed; its only button calls SettingsDialogClickListener
                    // with 5.
                    MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogRtl)
                        .setTitle(fragment.getString(R.string.restore_from_backup))
                        .setMessage(fragment.getString(R.string.restore_from_backup_success))
                        .setPositiveButton(fragment.getString(R.string.yes), SettingsDialogClickListener(fragment, 5))
                        .setCancelable(false)
                        .show()
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.restore_error_restart),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            is BackupResult.Synced -> {
                // Synced wraps a sync result that holds a success flag, three counts and an
                // optional error message.
                val syncResult = result.result
                if (syncResult.success) {
                    // The products count, sales count and skipped sales count are passed in this
                    // order and must match the placeholders in R.string.sync_success. Its only
                    // button calls SettingsDialogClickListener with 4.
                    MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogRtl)
                        .setTitle(fragment.getString(R.string.restore_from_backup))
                        .setMessage(
                            fragment.resources.getString(
                                R.string.sync_success,
                                syncResult.productsRowsAffected,
                                syncResult.salesRowsAffected,
                                syncResult.salesSkipped
                            )
                        )
                        .setPositiveButton(fragment.getString(R.string.yes), SettingsDialogClickListener(fragment, 4))
                        .setCancelable(false)
                        .show()
                } else {
                    // A null errorMessage leaves the text as the sync error string followed by ":
                    // " and nothing after it.
                    Toast.makeText(
                        fragment.requireContext(),
                        "${fragment.getString(R.string.sync_error)}: ${syncResult.errorMessage ?: ""}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            is BackupResult.Error -> {
                // Error carries its own message, shown after the sync error string in a long
                // toast.
                Toast.makeText(
                    fragment.requireContext(),
                    "${fragment.getString(R.string.sync_error)}: ${result.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
