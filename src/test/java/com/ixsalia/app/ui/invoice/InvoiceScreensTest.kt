/*
 * Runs the invoice screens under Robolectric on one sale stored before each test, and checks both
 * the standalone activity and the navigation fragment that show it. Each test reaches its screen
 * through openActivity or openFragment, which wait on the shared idleUntil poll until the loaded
 * total appears. The print tests put a printer address in preferences and read back the bytes
 * written to the device's socket. The share test swaps in ShadowPdfDocument so the PDF can be
 * written on the host. Both @After methods run after every test and release the database.
 */
package com.ixsalia.app.ui.invoice

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The invoice screens: a stored sale shown, printed over Bluetooth and shared as PDF. */
@RunWith(RobolectricTestRunner::class)
class InvoiceScreensTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    /**
     * The fixed sale time is shared by the stored Sale and the date string the first test expects.
     */
    private val saleDate = 1715950800000L
    /**
     * Set by storeSale from insertSaleWithItems before every test; each screen is opened with it,
     * and the activity's invoice number and the PDF file name are checked against it.
     */
    private lateinit var ref: String

    /** Three products and a zero tax line (hidden: hideTaxIfZero is on by default), sold to Ana. */
    @Before
    fun storeSale() = runBlocking {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        app.repository.saveSettings(AppSettings(storeName = "Corner Shop", currency = "UGX"))
        // Subtotal is qty × price and cost is half the price, so Soap 2 × 1.5 = 3.0, Rice 1 × 12 =
        // 12.0 and Tea 3 × 2 = 6.0 add up to the sale's 21.0, and their costs add up to its
        // totalCost of 10.5.
        fun line(name: String, qty: Double, price: Double, type: Int = 0) = SaleItem(saleId = 0, productId = 2, productName = name,
            adjustmentType = type, quantity = qty, purchasePrice = price / 2, sellingPrice = price, subtotal = qty * price)
        ref = app.repository.saleDao.insertSaleWithItems(
            Sale(totalAmount = 21.0, totalCost = 10.5, profit = 10.5, itemCount = 3, saleDate = saleDate, dateString = "2024-05-17", customerName = "Ana"),
            listOf(line("Soap", 2.0, 1.5), line("Rice", 1.0, 12.0), line("Tea", 3.0, 2.0), line("Tax", 0.0, 0.0, type = 4)), "A")
    }

    @After
    fun closeDatabase() {
        AppDatabase.getDatabase(app).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 30 s of real time. Each pass moves the main looper 50 ms ahead and sleeps 10
     * ms so background threads can finish. On timeout it returns without failing, so the next
     * assertion is what reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The invoice screen as a debtor's invoice list opens it. */
    private fun openActivity(): InvoiceViewActivity {
        val activity = Robolectric.buildActivity(InvoiceViewActivity::class.java,
            Intent(app, InvoiceViewActivity::class.java).putExtra("invoiceRef", ref)).setup().get()
        // The screen loads the sale asynchronously, so a non-empty total shows the load has
        // finished.
        idleUntil { activity.binding.totalText.text.isNotEmpty() }
        return activity
    }

    /** The invoice fragment in the main screen's nav host, as the reports open it with "invoiceRef". */
    private fun openFragment(): InvoiceFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reading binding can throw before the activity has set it, so an exception counts as not
        // ready yet.
        idleUntil { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nc = host.navController
        // The graph is replaced with one that starts at the invoice destination, then navigated to
        // with the ref argument. This runs after the main screen's own start.
        nc.graph = nc.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.invoiceFragment) }
        nc.navigate(R.id.invoiceFragment, bundleOf("invoiceRef" to ref))
        shadowOf(Looper.getMainLooper()).idle()
        // The primary navigation fragment is the destination just navigated to.
        val fragment = host.childFragmentManager.primaryNavigationFragment as InvoiceFragment
        idleUntil { fragment.binding!!.tvTotalAmount.text.isNotEmpty() }
        return fragment
    }

    /**
     * Reads the text of view id from each child row. Every child must contain that id, or the null
     * view throws.
     */
    private fun rows(container: ViewGroup, id: Int) = (0 until container.childCount).map {
        container.getChildAt(it).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun bothScreensShowTheSaleWithItsLinesAndTotal() {
        // The expected date uses the host's default locale and time zone, so it matches what the
        // screen formats on the same host.
        val date = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault()).format(Date(saleDate))

        val b = openActivity().binding
        assertEquals("Corner Shop", b.storeName.text.toString())
        assertEquals("#$ref", b.invoiceNumber.text.toString())
        assertEquals(date, b.dateText.text.toString())
        assertEquals("Ana", b.customerName.text.toString())
        // Only three rows are expected. The fourth, zero-quantity Tax line is not shown.
        assertEquals(listOf("Soap", "Rice", "Tea"), rows(b.itemsContainer, R.id.item_name))
        assertEquals(listOf("3.00", "12.00", "6.00"), rows(b.itemsContainer, R.id.item_total))
        assertEquals("21.00 UGX", b.totalText.text.toString())

        val f = openFragment().binding!!
        assertEquals("Corner Shop", f.tvStoreName.text.toString())
        assertEquals(date, f.tvInvoiceDate.text.toString())
        assertEquals("Ana", f.tvCustomerName.text.toString())
        assertEquals(listOf("Soap", "Rice", "Tea"), rows(f.layoutLineItems, R.id.tvInvoiceProductName))
        // Quantities 2.0, 1.0 and 3.0 are expected without decimals, while the activity's line
        // totals use two decimals.
        assertEquals(listOf("2", "1", "3"), rows(f.layoutLineItems, R.id.tvInvoiceQty))
        assertEquals("21.00 UGX", f.tvTotalAmount.text.toString())
    }

    @Test
    fun printSendsTheInvoiceAsAnEscPosRasterToThePairedPrinter() {
        val mac = "00:11:22:33:44:55"
        app.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit()
            .putString("bt_mac_address", mac).putInt("bt_paper_width", 576).commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val printer = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(mac)
        val socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val received = shadowOf(socket).outputStreamSink

        val activity = openActivity()
        activity.binding.printButton.performClick()
        // The button is disabled while printing runs. Its return to enabled is the signal that
        // printing has finished.
        assertTrue(!activity.binding.printButton.isEnabled)
        val bytes = ByteArrayOutputStream()
        idleUntil {
            // Bytes are read on every poll while the print runs, not only at the end.
            while (received.available() > 0) bytes.write(received.read())
            activity.binding.printButton.isEnabled
        }
        // A last drain collects bytes written after the final poll.
        while (received.available() > 0) bytes.write(received.read())

        val sent = bytes.toByteArray()
        // ESC @, then the first GS v 0 band: 576 dots = 72 bytes a row
        assertArrayEquals(byteArrayOf(0x1B, 0x40, 0x1D, 0x76, 0x30, 0x00, 72, 0), sent.copyOf(8))
        // ESC d 5 (feed), GS V 1 (cut)
        assertArrayEquals(byteArrayOf(0x1B, 0x64, 0x05, 0x1D, 0x56, 0x01), sent.copyOfRange(sent.size - 6, sent.size))
        // A successful print ends with the success toast.
        assertEquals(activity.getString(R.string.invoice_bt_print_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun printingNeedsThePermissionAndAChosenPrinter() {
        val fragment = openFragment()
        // Without BLUETOOTH_CONNECT, the permission toast comes first, even though no printer is
        // stored either.
        fragment.binding!!.btnPrintBt.performClick()
        assertEquals(app.getString(R.string.bt_permission_required), ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // With the permission granted but no address in bt_printer_prefs, the no-printer toast
        // shows and the button stays enabled.
        fragment.binding!!.btnPrintBt.performClick()
        assertEquals(app.getString(R.string.bt_no_printer_selected), ShadowToast.getTextOfLatestToast())
        assertTrue(fragment.binding!!.btnPrintBt.isEnabled)
    }

    @Test
    fun aPrinterThatDoesNotAnswerIsReportedAndThePrintButtonComesBack() {
        val mac = "00:11:22:33:44:55"
        app.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit().putString("bt_mac_address", mac).commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val printer = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(mac)
        // the host's socket refuses every connect once closed
        val socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // The connect exception is set on this device's socket before the screen opens, so the
        // screen's connect attempt fails.
        shadowOf(socket).setConnectException(IOException("no answer"))
        socket.close()

        val fragment = openFragment()
        fragment.binding!!.btnPrintBt.performClick()
        idleUntil { fragment.binding!!.btnPrintBt.isEnabled }
        // After a failure the button gets back both its enabled state and its original label.
        assertEquals(app.getString(R.string.print_via_bluetooth), fragment.binding!!.btnPrintBt.text.toString())
        // Only the start of the message is matched, since the toast text goes on after it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection failed"))
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun shareWritesThePdfAndOffersItThroughTheFileProvider() {
        val activity = openActivity()
        // thirdButton starts the share.
        activity.binding.thirdButton.performClick()

        // The PDF is written off the main thread, so the test waits until an activity start has
        // been recorded.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.ixsalia.app.fileprovider", uri.authority)
        // The file is expected in the cache directory, named after the invoice ref, and the shared
        // content URI ends with that name.
        val pdf = File(app.cacheDir, "Invoice_$ref.pdf")
        assertTrue(uri.toString().endsWith(pdf.name))
        // The first four bytes are the %PDF header that ShadowPdfDocument.writeTo writes.
        assertEquals("%PDF", pdf.readBytes().copyOf(4).toString(Charsets.US_ASCII))
    }
}
