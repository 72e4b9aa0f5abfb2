package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/** Turns a laid-out view into a bitmap for the printer. */
object ViewCaptureUtils {

    /** Draws [view] at its laid-out size onto a white bitmap. */
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /** Scales [bitmap] to [width] pixels, keeping its aspect ratio. */
    fun scaleToWidth(bitmap: Bitmap, width: Int): Bitmap {
        val height = maxOf(1, bitmap.height * width / bitmap.width)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
