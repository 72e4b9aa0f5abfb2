package images

import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/** Shows a product's image: its local file, or without one the file on Drive by its id. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, localPath: String?, driveFileId: String?) {
        val file = localPath?.takeUnless { it.isBlank() }?.let(::File)?.takeIf { it.exists() }
        when {
            file != null -> Glide.with(view).load(file).into(view)
            !driveFileId.isNullOrBlank() -> TODO("pending") // the Drive download (DriveImageDownloader) is the Drive issue's
            else -> {
                Glide.with(view).clear(view)
                view.setImageDrawable(null)
            }
        }
    }
}
