package app.settings.handlers

import android.util.Log
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.net.Uri

/**
 * Restores the database from uri off the main thread, with the restore button disabled until it
 * ends.
 */
internal class RestoreDatabaseTask(private val fragment: SettingsFragment, private val uri: Uri) {
    suspend fun run() {
        fragment.binding!!.btnRestore.isEnabled = false
        fragment.binding!!.btnRestore.text = fragment.getString(R.string.progress_please_wait)

        // Any exception from the restore is logged and treated as failure, so the button is always
        // re-enabled.
        val success = try {
            withContext(Dispatchers.IO) { restoreDatabase(fragment, uri) }
        } catch (e: Exception) {
            Log.e("SettingsFragment", "Restore error", e)
            false
        }

        // The screen may have been left meanwhile: its view is gone, and the result is shown in
        // the activity while the fragment still has it.
        fragment._binding?.btnRestore?.isEnabled = true
        fragment._binding?.btnRestore?.text = fragment.getString(R.string.restore)
        if (fragment.context == null) return

        if (success) {
            // The dialog cannot be dismissed; its only button calls SettingsDialogClickListener with 2.
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogRtl)
                .setTitle(fragment.getString(R.string.restore))
                .setMessage(fragment.getString(R.string.restore_success_restart))
                .setPositiveButton(fragment.getString(R.string.yes), SettingsDialogClickListener(fragment, 2))
                .setCancelable(false)
                .show()
        } else {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.restore_error_restart), Toast.LENGTH_SHORT).show()
        }
    }
}
