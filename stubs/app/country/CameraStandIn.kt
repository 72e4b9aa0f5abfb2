// Stand-in for the device's camera. No camera opens here, and no served CameraX artifact has a
// fake one, so this hands a BarcodeScannerHelper's analyser a picture that a run gives, as one
// frame of the RGBA output that the helper asks CameraX's ImageAnalysis for.
package app.country

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.SystemClock
import androidx.camera.core.imagecapture.RgbaImageProxy
import java.nio.ByteBuffer

object CameraStandIn {
    /** Shows [picture], upright, to the camera of [helper]. */
    fun show(helper: BarcodeScannerHelper, picture: Bitmap) {
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val rgba = ByteBuffer.allocateDirect(pixels.size * 4)
        for (p in pixels) rgba.put((p shr 16).toByte()).put((p shr 8).toByte()).put(p.toByte()).put((p ushr 24).toByte())
        rgba.rewind()
        val frame = RgbaImageProxy(rgba, 4, picture.width, picture.height, Rect(0, 0, picture.width, picture.height),
            0, Matrix(), SystemClock.elapsedRealtimeNanos())
        helper.analysisExecutor.execute { helper.analyze(frame) }
    }
}
