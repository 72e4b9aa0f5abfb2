/*
 * Shows a two-item list dialog and calls the camera or gallery callback for the chosen item, each
 * with null.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R

/** Asks where a product's image comes from: the camera or the gallery. */
class PickerDialog(private val context: Context, private val kind: Int) {
    private var dialog: AlertDialog? = null

    fun show(onCameraRequested: (Any?) -> Unit, onGalleryRequested: (Any?) -> Unit) {
        // Closing any dialog still open first means repeated show calls leave a single visible
        // dialog.
        dialog?.dismiss()
        dialog = MaterialAlertDialogBuilder(context)
            .setItems(arrayOf(context.getString(R.string.image_source_camera), context.getString(R.string.image_source_gallery))) { _, which ->
                if (which == 0) onCameraRequested(null) else onGalleryRequested(null)
            }
            .show()
    }

    /**
     * Also forgets the dialog, so a later show starts clean.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
