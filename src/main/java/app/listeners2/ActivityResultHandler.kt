package app.listeners2

import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.ixsalia.app.R
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

/**
 * The edit screen's launcher results: kind 0 the camera permission (granted: scanning starts,
 * refused: a toast), 1 a taken picture, handled by EditInvoiceResultCallback for the new-product form.
 */
class ActivityResultHandler(val activity: EditInvoiceActivity, val kind: Int) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        if (kind != 0) return EditInvoiceResultCallback(activity, kind).onActivityResult(result)
        if (result) activity.toggleScanMode()
        else Toast.makeText(activity, activity.getString(R.string.invoice_permission_camera_denied), Toast.LENGTH_SHORT).show()
    }
}
