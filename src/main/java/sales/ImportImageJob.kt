/*
 * Turns a picked image uri into an internal file path by running CapturedImageProcessor on the IO
 * dispatcher, then passes that path to the fragment's onImageReady callback. The file named by
 * fileName is deleted after both success and failure. On failure a toast is shown and the callback
 * is never called.
 */
package sales

import android.net.Uri
import android.widget.Toast
import app.country.CapturedImageProcessor
import com.ixsalia.app.R
import com.ixsalia.app.ui.sales.SalesFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportImageJob(
    private val fragment: SalesFragment,
    private val uri: Uri,
    private val fileName: String?,
) {
    suspend fun invoke() {
        val internalPath = try {
            val ctx = fragment.requireContext()
            withContext(Dispatchers.IO) {
                CapturedImageProcessor(ctx, uri, fileName).run()
            }
        } catch (_: Exception) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.error_loading_image),
                Toast.LENGTH_SHORT
            ).show()

            if (!fileName.isNullOrBlank()) {
                runCatching { File(fileName).delete() }
            }
            return
        }

        if (!fileName.isNullOrBlank()) {
            runCatching { File(fileName).delete() }
        }

        fragment.onImageReady?.invoke(internalPath)
    }
}
