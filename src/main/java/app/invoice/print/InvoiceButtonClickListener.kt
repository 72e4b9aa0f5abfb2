/*
 * Handles the invoice screen's buttons, with the action code fixed at construction choosing the
 * behaviour: 0 finishes the activity, 1 starts a Bluetooth print, and any other value renders the
 * invoice card into a one-page PDF and passes it to the activity's sharePdf. Print and share both
 * need a non-empty invoiceRef and lineItems, which the activity holds and InvoiceContentLoader
 * fills. Printing reads the printer address and paper width from "bt_printer_prefs", disables the
 * print button, then launches InvoiceViewPrintTask.print, which restores the button when it ends.
 */
package app.invoice.print

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.country.BtPrinterManager
import com.ixsalia.app.R
import com.ixsalia.app.ui.invoice.InvoiceViewActivity
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class InvoiceButtonClickListener(
    private val activity: InvoiceViewActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // BACK / CLOSE
            0 -> activity.finish()

            // PRINT BUTTON (Bluetooth Bitmap)
            1 -> {
                // Check if we have invoice data
                if (activity.invoiceRef.isEmpty() || activity.lineItems.isEmpty()) {
                    // Shown until the activity has both an invoice reference and line items, for
                    // example before loading finishes or for a sale with no items.
                    Toast.makeText(activity, R.string.invoice_cannot_print, Toast.LENGTH_SHORT).show()
                } else {
                    // Check Bluetooth permissions
                    if (!BtPrinterManager.hasConnectPermission(activity)) {
                        // The permission check runs before the printer settings are read, so no
                        // print task is created without connect permission.
                        Toast.makeText(activity, R.string.invoice_bt_permission, Toast.LENGTH_LONG).show()
                    } else {
                        // Check if printer is configured
                        val prefs = activity.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)

                        // A missing key and a stored empty string both end up as "", and both
                        // count as an unconfigured printer.
                        val macAddress = prefs.getString("bt_mac_address", "") ?: ""
                        if (macAddress.isEmpty()) {
                            Toast.makeText(activity, R.string.invoice_printer_not_configured, Toast.LENGTH_LONG).show()
                        } else {
                            // Falls back to 384 when no width was saved; the value becomes the
                            // target width for scaling the captured bitmap.
                            val paperWidth = activity.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
                                .getInt("bt_paper_width", 384)

                            // Disable print button and show progress
                            activity.binding.printButton.isEnabled = false
                            // The button stays disabled until InvoiceViewPrintTask.print restores it,
                            // so a second tap cannot start a parallel print.
                            activity.binding.printButton.text = activity.getString(R.string.invoice_printing_bluetooth)

                            val task = InvoiceViewPrintTask(activity, paperWidth, macAddress)

                            // lifecycleScope cancels the coroutine when the activity is destroyed;
                            // print does its view work on the main thread and moves only the send
                            // to IO.
                            activity.lifecycleScope.launch {
                                task.print()
                            }
                        }
                    }
                }
            }

            // SHARE BUTTON (PDF share)
            else -> {
                // Check if we have invoice data
                if (activity.invoiceRef.isEmpty() || activity.lineItems.isEmpty()) {
                    Toast.makeText(activity, R.string.invoice_cannot_print, Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        // Generate PDF from the invoice card view (same as what's displayed)
                        val cardView: View = activity.binding.cardInvoice
                        // These are the card's laid-out pixel sizes, which stay 0 until layout has
                        // run; in that case the else branch shows the cannot-print toast.
                        val width = cardView.width
                        val height = cardView.height

                        if (width > 0 && height > 0) {
                            val pdfDocument = PdfDocument()
                            // The page matches the card exactly, so a 720x1500 card gives a
                            // 720x1500 page numbered 1, and draw copies the card as shown on
                            // screen.
                            val pageInfo = PdfDocument.PageInfo.Builder(width, height, 1).create()
                            val page = pdfDocument.startPage(pageInfo)
                            val canvas = page.canvas
                            cardView.draw(canvas)
                            pdfDocument.finishPage(page)

                            // Save and share
                            val filename = "Invoice_" + activity.invoiceRef + ".pdf"
                            // The name comes from invoiceRef, so sharing the same invoice again
                            // overwrites the earlier file in the cache directory.
                            val pdfFile = File(activity.cacheDir, filename)
                            val fos = FileOutputStream(pdfFile)
                            pdfDocument.writeTo(fos)
                            // writeTo has to come before close, because a closed PdfDocument can
                            // no longer be written.
                            pdfDocument.close()
                            fos.close()

                            activity.sharePdf(pdfFile)
                        } else {
                            Toast.makeText(activity, R.string.invoice_cannot_print, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        // The catch covers drawing, file writing and sharePdf, and appends the
                        // exception message to the toast.
                        e.printStackTrace()
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.invoice_cannot_print) + ": " + e.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
