package app.country

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

private const val TAG = "BTPrinterManager"

/**
 * Utility object for Bluetooth Classic SPP (Serial Port Profile) operations.
 *
 * All connection attempts use the SPP UUID.
 *
 * This object is stateless — callers own the socket lifecycle.
 */
object BtPrinterManager {

    /** Standard Serial Port Profile UUID. */
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // ── ESC/POS commands ────────────────────────────────────────────────────

    /** ESC @ — reset printer to power-on defaults. Call once before printing. */
    val INIT_COMMAND = byteArrayOf(0x1B, 0x40)

    /** ESC d 5 — feed 5 lines, then GS V 1 — partial cut. */
    val CUT_COMMAND = byteArrayOf(0x1B, 0x64, 0x05, 0x1D, 0x56, 0x01)

    // ── Device lookup ───────────────────────────────────────────────────────

    /**
     * Resolve a [BluetoothDevice] from its MAC address via the system Bluetooth adapter.
     *
     * @return the device, or `null` if the adapter is unavailable or the address is invalid.
     */
    fun findDevice(context: Context, address: String): BluetoothDevice? {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter ?: return null
        return try {
            adapter.getRemoteDevice(address)
        } catch (e: Exception) {
            Log.w(TAG, "Invalid MAC address: $address", e)
            null
        }
    }

    // ── Connection ──────────────────────────────────────────────────────────

    /**
     * Opens an RFCOMM socket to [device], retrying once with a fresh socket if the
     * first connection attempt fails or times out.
     *
     * Each attempt is capped at 8 seconds, with a 500 ms pause between attempts.
     *
     * @return a connected [BluetoothSocket], or `null` if both attempts failed.
     */
    @JvmStatic @JvmName("connect")
    suspend fun connectWithRetry(device: BluetoothDevice): BluetoothSocket? {
        // A timeout and a failed connect both give null here, so either one leads to the single
        // retry.
        val first = withTimeoutOrNull(8_000L) { attemptConnect(device) }
        if (first != null) return first

        Log.d(TAG, "First connection attempt failed, retrying in 500ms…")
        delay(500L)

        return withTimeoutOrNull(8_000L) { attemptConnect(device) }
    }

    /** Opens and connects a single RFCOMM socket; closes it and returns `null` on failure. */
    private fun attemptConnect(device: BluetoothDevice): BluetoothSocket? {
        // Each attempt builds a fresh socket; a failed one is closed before returning null so
        // nothing leaks.
        val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
        return try {
            socket.connect()
            socket
        } catch (e: IOException) {
            try {
                socket.close()
            } catch (_: IOException) {
            }
            null
        }
    }

    // ── Printing ────────────────────────────────────────────────────────────

    /**
     * Converts [bitmap] to a 1-bit ESC/POS GS v 0 raster image and writes it to
     * [stream] in row-bands of 256 rows each, with short [delay] pauses between
     * bands and between the 1024-byte blocks of each band.
     *
     * Black threshold: luminance < 128 → dot printed.
     *
     * @param stream  BT socket's output stream.
     * @param bitmap  Source bitmap (any config; transparency is composited onto white).
     */
    @JvmStatic @JvmName("writeBytes")
    suspend fun printBitmap(stream: OutputStream, bitmap: Bitmap) {
        val width    = bitmap.width
        val height   = bitmap.height
        // Rows are padded to whole bytes, e.g. width 300 gives 304 dots and 38 bytes per row.
        val widthPx  = (width + 7) / 8 * 8   // round up to nearest byte boundary
        val widthBytes = widthPx / 8

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val imageData = ByteArray(widthBytes * height)

        for (y in 0 until height) {
            for (x in 0 until widthPx) {
                // Padding columns are skipped, so their bits stay 0 and print as white.
                if (x >= width) continue
                val pixel = pixels[y * width + x]
                val a = Color.alpha(pixel)
                // Alpha is blended onto white, so a fully transparent pixel becomes 255 and prints
                // nothing; black at alpha 128 becomes 127 and still prints.
                val r = (Color.red(pixel)   * a + 255 * (255 - a)) / 255
                val g = (Color.green(pixel) * a + 255 * (255 - a)) / 255
                val b = (Color.blue(pixel)  * a + 255 * (255 - a)) / 255
                val luminance = 0.299 * r + 0.587 * g + 0.114 * b
                if (luminance < 128) {
                    val idx = y * widthBytes + (x / 8)
                    // The leftmost pixel is the high bit, e.g. x = 9 sets 0x40 in byte 1 of the
                    // row.
                    imageData[idx] = (imageData[idx].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }

        // Send in 256-row bands with a short flush after each band.
        val chunkHeight = 256
        var y = 0
        while (y < height) {
            // Checked per band so a cancelled job stops before sending another header.
            currentCoroutineContext().ensureActive()

            // The last band may be shorter, e.g. height 600 sends 256, 256 and 88 rows.
            val rows     = minOf(chunkHeight, height - y)
            val dataSize = rows * widthBytes

            // GS v 0 header in normal mode; width in bytes and row count follow as 16-bit
            // little-endian, e.g. 38 bytes gives 0x26 0x00 and 256 rows gives 0x00 0x01.
            stream.write(byteArrayOf(
                0x1D, 0x76, 0x30, 0x00,
                (widthBytes and 0xFF).toByte(),
                (widthBytes shr 8 and 0xFF).toByte(),
                (rows and 0xFF).toByte(),
                (rows shr 8 and 0xFF).toByte()
            ))

            // Write pixel data in small sub-blocks with a tiny inter-block delay.
            val subChunk = 1024
            // Rows are stored contiguously, so a band starts at y times the row size.
            var offset = y * widthBytes
            val end    = offset + dataSize
            while (offset < end) {
                val len = minOf(subChunk, end - offset)
                stream.write(imageData, offset, len)
                stream.flush()
                offset += len
                // No pause after the band's final block.
                if (offset < end) delay(10L)        // 10 ms inter-block pause
            }

            y += rows

            // 50 ms pause between bands
            if (y < height) delay(50L)
        }
    }

    /** Prints [bitmap] on the printer at [address]: see [sendBitmap]. */
    suspend fun printBitmap(context: Context, address: String, bitmap: Bitmap): PrintResult =
        sendBitmap(context, address, bitmap)

    // ── Convenience helpers ─────────────────────────────────────────────────

    /** Whether the app may connect to Bluetooth devices (BLUETOOTH_CONNECT from Android 12). */
    fun hasConnectPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Returns `true` if the system Bluetooth adapter exists and is currently enabled.
     */
    fun isBluetoothEnabled(context: Context): Boolean {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter ?: return false
        return adapter.isEnabled
    }

}
