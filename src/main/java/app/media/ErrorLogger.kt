package app.media

import android.content.Context
import app.capture.CaptureFiles
import app.country.CaptureOutput

/** The sales screen's names for the capture files of app.capture.CaptureFiles. */
object ErrorLogger {
    @JvmStatic
    fun createCaptureOutput(context: Context): CaptureOutput = CaptureFiles.createCapture(context)

    @JvmStatic
    fun discardFile(path: String?) = CaptureFiles.clearCapture(path)
}
