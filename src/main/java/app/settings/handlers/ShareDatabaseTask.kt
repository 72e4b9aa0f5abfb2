/*
 * Disables the share button and builds a backup copy through BackupDatabaseTask on the IO
 * dispatcher, then restores the button. On success, the copy is offered through a chooser as an
 * octet-stream attachment using a FileProvider content URI. On failure, a toast is shown and
 * nothing is shared.
 */
package app.settings.handlers

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareDatabaseTask(private val fragment: SettingsFragment) {
    suspend fun run() {
        fragment.binding!!.btnShareDatabase.isEnabled = false
        fragment.binding!!.btnShareDatabase.text = fragment.getString(R.string.progress_please_wait)

        val result = withContext(Dispatchers.IO) { BackupDatabaseTask(fragment).run() }

        fragment.binding!!.btnShareDatabase.isEnabled = true
        fragment.binding!!.btnShareDatabase.text = fragment.getString(R.string.share_database)

        if (result.first) {
            // The authority must match a FileProvider declared in the manifest whose paths include
            // the cache directory, where BackupDatabaseTask writes the file.
            val uri: Uri = FileProvider.getUriForFile(
                fragment.requireContext(),
                "${fragment.requireContext().packageName}.fileprovider",
                result.second
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/octet-stream"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The subject is the backup's file name, in the form
                // "<letter>-PPOS-<timestamp>.db".
                putExtra(Intent.EXTRA_SUBJECT, result.second.name)
                // This read grant lets the receiving app open the content URI without file access
                // of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share_database)))
        } else {
            Toast.makeText(fragment.requireContext(), R.string.share_database_error, Toast.LENGTH_SHORT).show()
        }
    }
}
