/*
 * Runs a database backup when the backup button is pressed. It first disables the button and shows
 * a wait label. It then runs DatabaseBackupCoroutine on Dispatchers.IO and puts the button back as
 * it was. Only the first element of the result is used: true shows a confirmation dialog, and
 * false shows a short toast.
 */
package app.settings.handlers

import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupButtonCoroutine(private val fragment: SettingsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment._binding!!.btnBackup.isEnabled = false
        fragment._binding!!.btnBackup.text = fragment.getString(R.string.progress_please_wait)

        // withContext suspends here until the backup finishes, so the button is restored and the
        // result shown back on the caller's context, not on the IO thread.
        val result = withContext(Dispatchers.IO, DatabaseBackupCoroutine(fragment))

        fragment._binding!!.btnBackup.isEnabled = true
        fragment._binding!!.btnBackup.text = fragment.getString(R.string.settings_backup)

        if (result.first) {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.Theme_IxsaLia_AlertDialog)
                .setTitle(fragment.getString(R.string.backup_complete))
                .setMessage(fragment.getString(R.string.backup_success_message))
                .setPositiveButton(fragment.getString(R.string.button_ok), null)
                .show()
        } else {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.backup_failed_message), Toast.LENGTH_SHORT).show()
        }
    }
}
