/*
 * Captures the invoice card as a bitmap, scales it to the configured paper width and sends it to
 * the printer at macAddress through BtPrinterManager, then reports the result in a toast. The
 * button handler disables the print button before calling print. The success, ErrorState and
 * exception paths all reach the reset at the end, because that reset sits after the try/catch.
 */
package app.invoice.print

import android.widget.Toast
import app.country.BtPrinterManager
import app.country.PrintSuccess
import app.country.ErrorState
import app.util.ViewCaptureUtils
import com.ixsalia.app.R
import com.ixsalia.app.ui.invoice.InvoiceViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvoiceViewPrintTask(
    private val activity: InvoiceViewActivity,
    private val paperWidth: Int,
    private val macAddress: String
) {

    suspend fun print() {
        try {
            // Capture invoice view as bitmap - take directly from the card view
            val fullBitmap = ViewCaptureUtils.captureView(activity.binding.cardInvoice)

            // Resize to printer width
            val printBitmap = ViewCaptureUtils.scaleToWidth(fullBitmap, paperWidth)

            // Send bitmap to printer
            val result = withContext(Dispatchers.IO) {
                // Only the Bluetooth send moves to IO; capture and scaling touch views and stay on
                // the caller's thread, and the toasts run back there too.
                BtPrinterManager.printBitmap(activity, macAddress, printBitmap)
            }

            // PrintSuccess means the print succeeded. ErrorState carries the message shown in the
            // failure toast.
            when (result) {
                is PrintSuccess ->
                    Toast.makeText(activity, R.string.invoice_bt_print_success, Toast.LENGTH_SHORT).show()
                is ErrorState ->
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.invoice_bt_print_failed) + ": " + result.message,
                        Toast.LENGTH_LONG
                    ).show()
            }
        } catch (e: Exception) {
            // Catches failures from capture, scaling or the send, and shows the exception message
            // in the toast.
            Toast.makeText(
                activity,
                activity.getString(R.string.invoice_bt_print_failed) + ": " + e.message,
                Toast.LENGTH_LONG
            ).show()
        }

        // Re-enable print button
        activity.binding.printButton.isEnabled = true
        // Restores the label that the button handler replaced with the printing text.
        activity.binding.printButton.text = activity.getString(R.string.invoice_print)
    }
}
