package app.ui

import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.confirmImageDelete(localUri: Uri) {
    // Checked on IO before the dialog is built, so the message can say whether an uploaded copy
    // exists.
    val hasUploadedImage = withContext(Dispatchers.IO) { hasUploadedImage() }
    val message = if (hasUploadedImage) {
        getString(R.string.imagePickerDeleteUploadedMessage)
    } else {
        getString(R.string.imagePickerDeleteLocalMessage)
    }
    // Only confirming deletes the local image. Cancelling or dismissing changes nothing.
    MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        .setTitle(getString(R.string.imagePickerDeleteTitle))
        .setMessage(message)
        .setPositiveButton(getString(R.string.okLabel)) { _, _ ->
            deleteLocalImage(localUri)
        }
        .setNegativeButton(getString(R.string.cancelLabel), null)
        .setCancelable(true)
        .show()
}
