package app.listeners2

import android.net.Uri
import android.widget.Toast
import app.country.CapturedImageProcessor
import com.ixsalia.app.R
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The edit screen's picked or taken image: made into a product image (CapturedImageProcessor) and
 * handed to the form's callbacks; the camera's temporary file ([tempPath]) is deleted either way.
 */
class CapturedImageContinuation(private val activity: EditInvoiceActivity, private val uri: Uri, private val tempPath: String?) {
    suspend fun invoke() {
        val path = try {
            withContext(Dispatchers.IO) { CapturedImageProcessor(activity, uri, tempPath).run() }
        } catch (_: Exception) {
            Toast.makeText(activity, activity.getString(R.string.error_loading_image), Toast.LENGTH_SHORT).show()
            null
        }
        if (!tempPath.isNullOrBlank()) runCatching { File(tempPath).delete() }
        if (path != null) activity.callbacks?.invoke(path)
    }
}
