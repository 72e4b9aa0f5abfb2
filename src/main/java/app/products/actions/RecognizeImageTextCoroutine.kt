package app.products.actions

import android.net.Uri
import android.widget.Toast
import app.country.CapturedImageProcessor
import com.ixsalia.app.R
import com.ixsalia.app.ui.products.ProductsFragment
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProductsFragment.recognizeImageText(uri: Uri, imagePath: String?) {
    // The image at imagePath is deleted whether processing fails or succeeds. runCatching
    // swallows delete errors.
    val text = try {
        val context = requireContext()
        withContext(Dispatchers.IO, CapturedImageProcessor(context, uri, imagePath))
    } catch (e: Exception) {
        Toast.makeText(requireContext(), getString(R.string.error_loading_image), Toast.LENGTH_SHORT).show()
        if (!imagePath.isNullOrBlank()) {
            runCatching { File(imagePath).delete() }
        }
        return
    }

    if (!imagePath.isNullOrBlank()) {
        runCatching { File(imagePath).delete() }
    }
    // Failure returns earlier, so the handler only ever gets the processed image's path. A null
    // handler drops it.
    imagePathCallback?.invoke(text)
}

/** [recognizeImageText] as the block that ProductsResultCallback launches for a taken photo. */
class RecognizeImageTextCoroutine(
    private val fragment: ProductsFragment,
    private val uri: Uri,
    private val imagePath: String?,
    private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.recognizeImageText(uri, imagePath)
}
