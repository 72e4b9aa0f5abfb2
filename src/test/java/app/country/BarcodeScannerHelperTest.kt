/*
 * Checks BarcodeScannerHelper's repeat filter under Robolectric by showing the helper the same
 * EAN-13 picture several times. settle runs the analysis executor and the main looper after each
 * showing. The test then counts the codes the helper's callback collected. The steps must run in
 * order: a sighting, a repeat, clearDebounce, and then stopScanning.
 */
package app.country

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeScannerHelperTest {
    /**
     * Every code the helper hands to its callback is appended here, in order.
     */
    private val codes = mutableListOf<String>()

    /** Lets the analyser take the frames shown so far, then the main thread take its codes. */
    private fun settle(helper: BarcodeScannerHelper) {
        // get() blocks until the executor has run this empty task, which was queued after the
        // frames already shown.
        helper.analysisExecutor.submit {}.get()
        // Runs what the analyser posted to the main thread, so the callback has filled codes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCodeSeenAgainSoonIsDroppedUntilTheCodesAreClearedAndAStoppedScannerHandsNothingOn() {
        val app = RuntimeEnvironment.getApplication()
        // A bare LifecycleRegistry; createUnsafe skips the main-thread checks that the registry
        // normally makes.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        val helper = BarcodeScannerHelper(app, PreviewView(app), owner) { codes += it }
        val picture = ean13("4006381333931")
        helper.startCamera()

        // The same picture is shown twice with nothing cleared between, so the second sighting is
        // dropped and codes holds one entry.
        CameraStandIn.show(helper, picture)
        settle(helper)
        CameraStandIn.show(helper, picture)
        settle(helper)
        assertEquals(listOf("4006381333931"), codes)

        // After clearDebounce the same code counts as new, so codes grows to 2.
        helper.clearDebounce()
        CameraStandIn.show(helper, picture)
        settle(helper)
        assertEquals(2, codes.size)

        // Once scanning has stopped, even a cleared filter passes nothing on, and the count stays
        // at 2.
        helper.stopScanning()
        helper.clearDebounce()
        CameraStandIn.show(helper, picture)
        settle(helper)
        assertEquals(2, codes.size)
    }

    companion object {
        /** A picture of [code] as an EAN-13 barcode. */
        fun ean13(code: String): Bitmap {
            // The BitMatrix is at least 300 by 120; each set module becomes a black pixel and
            // every other pixel white.
            val bits = EAN13Writer().encode(code, BarcodeFormat.EAN_13, 300, 120)
            return Bitmap.createBitmap(bits.width, bits.height, Bitmap.Config.ARGB_8888).apply {
                for (y in 0 until height) for (x in 0 until width) setPixel(x, y, if (bits[x, y]) Color.BLACK else Color.WHITE)
            }
        }
    }
}
