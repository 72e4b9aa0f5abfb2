package app.country

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Makes a product image from a photo or a picked picture: the picture at [uri], scaled down to at
 * most [MAX_SIDE] pixels a side, is written as a JPEG into the app's product_images folder. Returns
 * that file's path; the caller deletes its temporary file ([tempPath]).
 */
class CapturedImageProcessor(private val context: Context, private val uri: Uri, private val tempPath: String?) :
    suspend (CoroutineScope) -> String {

    fun run(): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = context.contentResolver.openInputStream(uri).use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: throw IllegalArgumentException("Not a picture: $uri")
        val dir = File(context.filesDir, "product_images").apply { mkdirs() }
        val file = File.createTempFile("img_", ".jpg", dir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return file.absolutePath
    }

    override suspend fun invoke(scope: CoroutineScope): String = run()

    companion object {
        const val MAX_SIDE = 1024
    }
}
