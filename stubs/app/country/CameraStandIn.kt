// Stand-in for the device's camera. No camera opens here, and no served CameraX artifact has a
// fake one, so this hands a BarcodeScannerHelper's analyser a picture that a run gives, as one
// frame of the RGBA output that the helper asks CameraX's ImageAnalysis for.
package app.country

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.SystemClock
import androidx.camera.core.imagecapture.RgbaImageProxy

object CameraStandIn {
    /** Shows [picture] to the camera of [helper], turned by [rotationDegrees] as a sensor would be. */
    fun show(helper: BarcodeScannerHelper, picture: Bitmap, rotationDegrees: Int = 0) {
        helper.analysisExecutor.execute {
            helper.analyze(RgbaImageProxy(picture, Rect(0, 0, picture.width, picture.height), rotationDegrees, Matrix(), SystemClock.elapsedRealtimeNanos()))
        }
    }
}
