package app.country

import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

private const val TAG = "BTPrinterManager"

/**
 * Connects to the device at [address], sends ESC/POS init + bitmap + cut, and closes.
 *
 * Steps:
 *  1. Look up the [BluetoothDevice] from the system adapter.
 *  2. Call [BtPrinterManager.connectWithRetry] to get the socket.
 *  3. Send the [BtPrinterManager.INIT_COMMAND] (ESC @ reset).
 *  4. Send the bitmap (converted to 1-bpp via GS v 0 raster).
 *  5. Send the [BtPrinterManager.CUT_COMMAND] feed and partial-cut sequence.
 *  6. Flush, wait for the printer to finish its buffer, then close.
 *
 * @param context Android context (for the adapter lookup).
 * @param address MAC address string of the printer.
 * @param bitmap  Pre-rendered receipt bitmap.
 * @return [PrintSuccess.INSTANCE] (success) or [PrintResult.Error] with a message.
 */
internal suspend fun sendBitmap(
    context: Context,
    address: String,
    bitmap: Bitmap
): PrintResult {
    return try {
        val device = BtPrinterManager.findDevice(context, address)
            ?: return PrintResult.Error("Device not found")

        val socket = BtPrinterManager.connectWithRetry(device)
            ?: return PrintResult.Error("Connection failed — printer may be off or out of range")

        try {
            val output = socket.outputStream

            // 1. Initialise the printer (ESC @)
            output.write(BtPrinterManager.INIT_COMMAND)
            output.flush()

            // 2. Send the bitmap
            BtPrinterManager.printBitmap(output, bitmap)

            // 3. Feed and cut
            output.write(BtPrinterManager.CUT_COMMAND)
            output.flush()

            // Let the printer finish writing to paper before closing the socket
            delay(300L)
            PrintSuccess.INSTANCE
        } finally {
            // Runs on success, on any write failure and on cancellation during the delay, so the
            // socket is never left open.
            closeQuietly(socket)
        }
    } catch (e: CancellationException) {
        throw e                          // must not swallow coroutine cancellation
    } catch (e: SecurityException) {
        // Must stay before the generic Exception handler, which would otherwise catch it and hide
        // the permission-specific message.
        PrintResult.Error("Bluetooth permission denied")
    } catch (e: Exception) {
        Log.e(TAG, "Print failed", e)
        // Exceptions without a message still yield a non-null error text.
        PrintResult.Error(e.message ?: "Unknown error")
    }
}

/**
 * Close errors are logged, not thrown, so they cannot replace the result or an exception already
 * leaving the finally block.
 */
private fun closeQuietly(socket: BluetoothSocket) {
    try {
        socket.close()
    } catch (e: Exception) {
        Log.w(TAG, "Exception closing socket (non-fatal)", e)
    }
}
