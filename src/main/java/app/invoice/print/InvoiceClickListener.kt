/*
 * Handles clicks on the invoice screen, with action choosing what happens: 0 navigates up, 1
 * prints over Bluetooth, and any other value exports a PDF for sharing. Printing and exporting
 * both need the invoice reference and line items that InvoiceHeaderLoader stores on the fragment.
 * The print path reads the saved printer address and paper width from shared preferences, disables
 * the print button, and starts InvoicePrintTask in the fragment's lifecycle scope, where finish
 * restores the button. The export path draws the invoice card onto one PDF page, writes it to the
 * cache directory and passes the file to fragment.sharePdf.
 */
package app.invoice.print

import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.country.BtPrinterManager
import com.ixsalia.app.R
import com.ixsalia.app.ui.invoice.InvoiceFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class InvoiceClickListener(val fragment: InvoiceFragment, val action: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Navigate up, relaunching the task stack when this is the only destination
                fragment.findNavController().navigateUp()
            }
            1 -> {
                // Line items are filled in by InvoiceHeaderLoader, so a click before loading
                // finishes shows the error toast instead.
                if (fragment.invoiceRef.isEmpty() || fragment.lineItems.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.invoice_error, Toast.LENGTH_SHORT).show()
                } else {
                    val context = fragment.requireContext()
                    if (!BtPrinterManager.hasConnectPermission(context)) {
                        Toast.makeText(context, R.string.bt_permission_required, Toast.LENGTH_LONG).show()
                    } else {
                        // An empty default means no printer has been saved, and the elvis operator
                        // also turns a null result into empty.
                        val macAddress = context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
                            .getString("bt_mac_address", "") ?: ""
                        if (macAddress.isEmpty()) {
                            Toast.makeText(context, R.string.bt_no_printer_selected, Toast.LENGTH_LONG).show()
                        } else {
                            // 384 is used only when no width has been saved; InvoicePrintTask
                            // scales the captured bitmap to this width.
                            val paperWidth = context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
                                .getInt("bt_paper_width", 384)
                            // Disabling the button stops a second tap from starting another print
                            // while this one runs; InvoicePrintTask.finish re-enables it and
                            // restores its label.
                            fragment.binding!!.btnPrintBt.isEnabled = false
                            fragment.binding!!.btnPrintBt.text = fragment.getString(R.string.printing)
                            // Because the job runs in lifecycleScope, it is cancelled when the
                            // fragment's lifecycle is destroyed.
                            fragment.lifecycleScope.launch {
                                InvoicePrintTask(fragment, paperWidth, context, macAddress).run()
                            }
                        }
                    }
                }
            }
            else -> {
                if (fragment.invoiceRef.isEmpty() || fragment.lineItems.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.invoice_error, Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        val card: View = fragment.binding!!.invoiceCard
                        val width = card.width
                        val height = card.height
                        // A card that has not been laid out yet reports zero size, and a PDF page
                        // needs positive dimensions.
                        if (width > 0 && height > 0) {
                            val document = PdfDocument()
                            // The page is exactly the card's pixel size, and it is page number 1
                            // of a single-page document.
                            val page = document.startPage(PdfDocument.PageInfo.Builder(width, height, 1).create())
                            val canvas = page.canvas
                            card.draw(canvas)
                            document.finishPage(page)
                            // The name depends only on the invoice reference, so exporting the
                            // same invoice again overwrites the same cache file.
                            val fileName = "Invoice_" + fragment.invoiceRef + ".pdf"
                            val file = File(fragment.requireContext().cacheDir, fileName)
                            val stream = FileOutputStream(file)
                            document.writeTo(stream)
                            document.close()
                            stream.close()
                            fragment.sharePdf(file)
                        } else {
                            Toast.makeText(fragment.requireContext(), R.string.invoice_error, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            fragment.requireContext(),
                            fragment.getString(R.string.invoice_error) + ": " + e.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
