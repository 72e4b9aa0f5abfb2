package app.images

import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/**
 * A product's image: its local file. (Showing an image by its Google Drive id is the Drive work,
 * not written yet: a product with only a Drive id shows none.)
 */
object ImageLoader {
    /** What Glide loads for the product, or null when it has no image here. */
    fun resolve(localPath: String?, driveFileId: String?): Any? =
        localPath?.takeIf { it.isNotBlank() && File(it).exists() }

    fun load(view: ImageView, localPath: String?, driveFileId: String?) {
        Glide.with(view).load(resolve(localPath, driveFileId)).into(view)
    }
}
