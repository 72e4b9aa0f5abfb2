/*
 * Calls fullRestoreNeeded on the IO dispatcher and uses its boolean to choose the dialog message:
 * scratch_win_btn when true, scratch_loss_btn when false. The dialog title is restore_from_backup.
 */
package app.settings.handlers

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowResultDialogTask(private val fragment: SettingsFragment) {
    suspend fun run() {
        // The dialog is built only after this call returns. Unlike the restore dialogs, it never
        // calls setCancelable(false), so it stays cancelable.
        val result = withContext(Dispatchers.IO) { fullRestoreNeeded(fragment) }
        val rawMsg = if (result) fragment.getString(R.string.scratch_win_btn) else fragment.getString(R.string.scratch_loss_btn)
        // Its Yes button calls SettingsDialogClickListener with 3; Cancel only dismisses.
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogRtl)
            .setTitle(fragment.getString(R.string.restore_from_backup))
            .setMessage(rawMsg)
            .setPositiveButton(fragment.getString(R.string.yes), SettingsDialogClickListener(fragment, 3))
            .setNegativeButton(fragment.getString(R.string.cancel), null)
            .show()
    }
}
