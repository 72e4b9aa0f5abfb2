package app.invoice.print

import K1.m_2
import Y0.B_2
import Y0.D_2
import Y0.x
import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.country.BtPrinterManager
import com.ixsalia.app.R
import com.ixsalia.app.ui.invoice.InvoiceFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch
import app.data.dao.n_2

/**
 * action 0 navigates up, 1 prints over Bluetooth, and any other value exports the invoice card as
 * a shared PDF.
 */
class InvoiceClickListener(val fragment: InvoiceFragment, val action: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Navigate up, relaunching the task stack when this is the only destination
                val navController = z.c_2.q(fragment)
                if (navController.g() == 1) {
                    val activity = navController.b
                    val extras = activity?.intent?.extras
                    // The deepLinkIds check here is what makes the later !! on activity, extras
                    // and deepLinkIds hold in the deep-link branch.
                    if (extras?.getIntArray("android-support-nav:controller:deepLinkIds") == null) {
                        val current = navController.f()!!
                        var childId = current.S
                        var parent = current.b
                        // The walk stops at the first parent whose W differs from the id below it.
                        // If none differs, the loop ends without finishing the activity.
                        while (parent != null) {
                            if (parent.W != childId) {
                                val args = Bundle()
                                // The launch intent, plus any arguments that graph.e matched from
                                // its data, are forwarded so the relaunched parent can read them.
                                if (activity != null && activity.intent != null && activity.intent.data != null) {
                                    args.putParcelable("android-support-nav:controller:deepLinkIntent", activity.intent)
                                    val graph = navController.c!!
                                    val intent = activity.intent
                                    val match = graph.e(m_2(intent))
                                    if (match?.b != null) {
                                        args.putAll(match.a.b(match.b))
                                    }
                                }
                                val builder = n_2(navController)
                                val parentId = parent.S
                                val destinations = builder.d as ArrayList<Any?>
                                // Clearing first leaves the parent as the only entry in the
                                // rebuilt list.
                                destinations.clear()
                                destinations.add(x(parentId, null))
                                if (builder.c != null) {
                                    builder.f()
                                }
                                (builder.b as Intent).putExtra("android-support-nav:controller:deepLinkExtras", args)
                                builder.b().b()
                                activity?.finish()
                                return
                            }
                            childId = parent.S
                            parent = parent.b
                        }
                        return
                    }
                    // Deep-link relaunch happens only when f is set; otherwise this click does
                    // nothing.
                    if (navController.f) {
                        val intent = activity!!.intent
                        val deepLinkExtras = intent.extras!!
                        val deepLinkIds = deepLinkExtras.getIntArray("android-support-nav:controller:deepLinkIds")!!
                        val deepLinkIdList = Z5.h.b0(deepLinkIds)
                        val deepLinkArgs = deepLinkExtras.getParcelableArrayList<Bundle>("android-support-nav:controller:deepLinkArgs")
                        var destId = (Z5.o_2.U(deepLinkIdList) as Number).toInt()
                        if (deepLinkArgs != null) {
                            Z5.o_2.U(deepLinkArgs)
                        }
                        // An empty id list skips the relaunch, even though destId was already
                        // read.
                        if (!deepLinkIdList.isEmpty()) {
                            val destination = D_2.d(navController.h(), destId)
                            // For a B_2 destination, the id compared below is the S of
                            // Z5.j_2.n(destination), not the destination's own.
                            if (destination is B_2) {
                                destId = Z5.j_2.n(destination).S
                            }
                            val current = navController.f()
                            // Relaunch happens only when the resolved id equals the current
                            // destination's S.
                            if (current != null && destId == current.S) {
                                val builder = n_2(navController)
                                val args = z.c_2.h(Pair("android-support-nav:controller:deepLinkIntent", intent))
                                val extrasBundle = deepLinkExtras.getBundle("android-support-nav:controller:deepLinkExtras")
                                if (extrasBundle != null) {
                                    args.putAll(extrasBundle)
                                }
                                (builder.b as Intent).putExtra("android-support-nav:controller:deepLinkExtras", args)
                                // get(index) assumes deepLinkArgs, when present, has at least as
                                // many bundles as there are ids.
                                deepLinkIdList.forEachIndexed { index, id ->
                                    val idArgs = deepLinkArgs?.get(index)
                                    (builder.d as ArrayList<Any?>).add(x((id as Number).toInt(), idArgs))
                                    if (builder.c != null) {
                                        builder.f()
                                    }
                                }
                                builder.b().b()
                                activity.finish()
                            }
                        }
                    }
                } else if (!navController.g.isEmpty()) {
                    val current = navController.f()!!
                    // b() runs only when m reports success for the current destination.
                    if (navController.m(current.S, true, false)) {
                        navController.b()
                    }
                }
            }
            1 -> {
                // Printing and PDF export both require an invoice number and at least one line
                // item.
                if (fragment.invoiceNumber.isEmpty() || fragment.lineItems.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.invoice_error, Toast.LENGTH_SHORT).show()
                } else {
                    val context = fragment.requireContext()
                    if (!BtPrinterManager.hasPermissions(context)) {
                        Toast.makeText(context, R.string.bt_permission_required, Toast.LENGTH_LONG).show()
                    } else {
                        // A missing or empty stored address means no printer is chosen; the elvis
                        // turns a null into the empty case.
                        val macAddress = context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
                            .getString("bt_mac_address", "") ?: ""
                        if (macAddress.isEmpty()) {
                            Toast.makeText(context, R.string.bt_no_printer_selected, Toast.LENGTH_LONG).show()
                        } else {
                            val paperWidth = context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
                                .getInt("bt_paper_width", 384)
                            // The button is disabled before launching so repeated taps can't start
                            // a second print. InvoicePrintTask.finish re-enables it.
                            fragment.binding!!.btnPrintBt.isEnabled = false
                            fragment.binding!!.btnPrintBt.text = fragment.getString(R.string.printing)
                            // lifecycleScope cancels the print job when the fragment's lifecycle
                            // is destroyed.
                            fragment.lifecycleScope.launch {
                                InvoicePrintTask(fragment, paperWidth, context, macAddress).run()
                            }
                        }
                    }
                }
            }
            else -> {
                if (fragment.invoiceNumber.isEmpty() || fragment.lineItems.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.invoice_error, Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        val card: View = fragment.binding!!.invoiceCard
                        val width = card.width
                        val height = card.height
                        // The card must already be laid out. A zero width or height gets an error
                        // toast instead of an empty page.
                        if (width > 0 && height > 0) {
                            val document = PdfDocument()
                            // The page is exactly the card's pixel size, with page number 1.
                            val page = document.startPage(PdfDocument.PageInfo.Builder(width, height, 1).create())
                            val canvas = page.canvas
                            card.draw(canvas)
                            document.finishPage(page)
                            // The same invoice number overwrites the earlier file in the cache
                            // directory.
                            val fileName = "Invoice_" + fragment.invoiceNumber + ".pdf"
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
                        // Any failure while drawing, writing or sharing is reported with the
                        // exception message appended.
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
