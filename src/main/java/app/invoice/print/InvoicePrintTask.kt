/*
 * Prints the invoice card over Bluetooth and reports the result. The card is captured as a bitmap
 * on the caller's dispatcher and scaled to paperWidth, and only the BtPrinterManager call runs on
 * the IO dispatcher. A success or error toast follows, and finish restores the print button that
 * InvoiceClickListener disabled. If the fragment is detached or its binding is gone when the
 * result arrives, handleResult returns early, with no toast and no button reset.
 */
package app.invoice.print

import app.country.BtPrinterManager
import app.country.ErrorState
import app.country.PrintResult
import app.country.Success
import app.util.ViewCaptureUtils
import android.content.Context
import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.ui.invoice.InvoiceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvoicePrintTask(
    val fragment: InvoiceFragment,
    val paperWidth: Int,
    val context: Context,
    val macAddress: String
) {
    suspend fun run() {
        try {
            // Capturing reads the live view, so it runs on the calling dispatcher and not inside
            // withContext(Dispatchers.IO).
            val rawBitmap = ViewCaptureUtils.captureView(fragment.binding!!.invoiceCard)
            val printBitmap = ViewCaptureUtils.scaleToWidth(rawBitmap, paperWidth)

            val result = withContext(Dispatchers.IO) {
                BtPrinterManager.printBitmap(context, macAddress, printBitmap)
            }
            handleResult(result)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    private fun handleResult(result: PrintResult) {
        try {
            // The print call can outlast the fragment's view, so the result is dropped when there
            // is no UI left to update.
            if (!fragment.isAdded || fragment.binding == null) return
            when (result) {
                is Success -> {
                    Toast.makeText(fragment.requireContext(), R.string.bt_print_success, Toast.LENGTH_SHORT).show()
                }
                is ErrorState -> {
                    Toast.makeText(
                        fragment.requireContext(),
                        "${fragment.getString(R.string.bt_print_fail)}: ${result.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            finish()
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * Exceptions from both run and handleResult come here. The toast needs the fragment to be
     * attached, but finish is still called, and its binding?.let makes it do nothing once the view
     * is gone.
     */
    private fun handleError(throwable: Throwable) {
        if (fragment.isAdded) {
            Toast.makeText(fragment.requireContext(), "${fragment.getString(R.string.bt_print_fail)}: ${throwable.message}", Toast.LENGTH_LONG).show()
        }
        finish()
    }

    private fun finish() {
        fragment.binding?.let {
            it.btnPrintBt.isEnabled = true
            it.btnPrintBt.text = fragment.getString(R.string.print_via_bluetooth)
        }
    }
}
