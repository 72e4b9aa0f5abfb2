package app.capture

import android.content.Context
import androidx.core.content.FileProvider
import app.country.CaptureOutput
import java.io.File

/** Temporary files that a photo is taken into, shared with the camera through the FileProvider. */
object CaptureFiles {
    @JvmStatic
    fun createCapture(context: Context): CaptureOutput {
        val dir = File(context.cacheDir, "captures").apply { mkdirs() }
        val file = File.createTempFile("capture_", ".jpg", dir)
        return CaptureOutput(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file), file.absolutePath)
    }

    /** Deletes an earlier capture file, if there is one. */
    @JvmStatic
    fun clearCapture(path: String?) {
        if (!path.isNullOrBlank()) File(path).delete()
    }
}
