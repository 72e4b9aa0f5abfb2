/*
 * Drives the settings screen's printer and scale controls against a Robolectric Bluetooth adapter
 * that has one bonded device. Results are read back from the bt_printer_prefs store, the
 * fragment's views, toasts and dialogs. pairPrinter runs before each test, so each test starts
 * with Bluetooth permissions granted, the adapter enabled and one paired device named PT-210 at
 * mac. The test-print case also routes the device socket's output into a pipe, so the exact bytes
 * sent can be checked.
 */
package com.ixsalia.app.ui.settings

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.ui.settings.SettingsScreen.app
import com.ixsalia.app.ui.settings.SettingsScreen.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.UUID

/** The printer is a device: Robolectric's Bluetooth is the host, paired with "PT-210", and its socket is read back. */
@RunWith(RobolectricTestRunner::class)
class PrinterSettingsTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    /**
     * One value serves the paired device, the expected list text and the stored addresses, so all
     * of them agree.
     */
    private val mac = "00:11:22:33:44:55"
    /**
     * A getter, so each read goes to the current test's application rather than one captured when
     * the class was built.
     */
    private val printerPrefs get() = app.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
    private lateinit var printer: BluetoothDevice

    @Before
    fun pairPrinter() {
        // Granted first so the printer list can read the bonded devices; the permission-denied
        // test takes them away again before opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        printer = ShadowBluetoothDevice.newInstance(mac).also { shadowOf(it).setName("PT-210") }
        // With a single bonded device, it is row 0 of the printer picker and of the scale list.
        shadowOf(adapter).setBondedDevices(setOf(printer))
    }

    @After
    fun close() = SettingsScreen.closeDatabase()

    /**
     * Throws when no dialog has been shown yet or it is not an AlertDialog; inside waitFor that
     * throw counts as not ready, so the polling below keeps going until the dialog appears.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun aPairedPrinterChosenInTheListIsStoredAndShown() {
        val settings = SettingsScreen.open()
        settings.binding.printerInfoText.performClick()
        // A row reads as the name, a space and the address in brackets; the wait lets the main
        // looper run until that row is there before it is clicked.
        waitFor("the paired devices") { latestDialog().listView.adapter.getItem(0) == "PT-210 ($mac)" }
        latestDialog().listView.performItemClick(null, 0, 0)
        assertEquals("PT-210", printerPrefs.getString("bt_device_name", null))
        assertEquals(mac, printerPrefs.getString("bt_mac_address", null))
        // The chosen device is shown as its name and address on two lines.
        assertEquals("PT-210\n$mac", settings.binding.printerInfoText.text.toString())
    }

    @Test
    fun eightyMillimetresStore576Dots() {
        val settings = SettingsScreen.open()
        settings.binding.radio80mm.performClick()
        // 80 mm is stored as 576 dots and 58 mm as 384, that is 72 and 48 bytes per raster row;
        // the default 0 makes a missing key fail the check.
        assertEquals(576, printerPrefs.getInt("bt_paper_width", 0))
        settings.binding.radio58mm.performClick()
        assertEquals(384, printerPrefs.getInt("bt_paper_width", 0))
    }

    @Test
    fun theTestPrintSendsARasterOfThePaperWidthToThePrinter() {
        // commit writes synchronously, so the values are stored before the screen reads them.
        printerPrefs.edit().putString("bt_device_name", "PT-210").putString("bt_mac_address", mac).putInt("bt_paper_width", 576).commit()
        // The 1 MiB buffer (1 shl 20) holds the whole 18,744-byte job, so the app's writes never
        // block waiting for this thread to read.
        val sink = PipedInputStream(1 shl 20)
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(PipedOutputStream(sink))
        val settings = SettingsScreen.open()
        settings.binding.btnTestPrint.performClick()
        waitFor("the printed toast") { ShadowToast.getTextOfLatestToast() == "Test print sent" }
        // Once the toast is up the job has been written, so everything buffered is taken in one
        // read.
        val sent = ByteArray(sink.available()).also { sink.read(it) }
        // ESC @, then GS v 0 with the width in bytes (576 dots = 72 bytes) and a first band of 256 of the 260 rows
        assertEquals(listOf(0x1B, 0x40, 0x1D, 0x76, 0x30, 0x00, 72, 0, 0, 1), sent.take(10).map { it.toInt() and 0xFF })
        // 2 bytes of ESC @, an 8-byte header plus 72 × 256 bytes for the first band, an 8-byte
        // header plus 72 × 4 bytes for the last 4 of the 260 rows, then 6 more bytes: 18,744 in
        // all.
        assertEquals(2 + 8 + 72 * 256 + 8 + 72 * 4 + 6, sent.size)
        // The button is enabled again once the job is done.
        assertTrue(settings.binding.btnTestPrint.isEnabled)
    }

    @Test
    fun clearingThePrinterLeavesTheTestPrintWithTheNoPrinterMessage() {
        printerPrefs.edit().putString("bt_device_name", "PT-210").putString("bt_mac_address", mac).putInt("bt_paper_width", 576).commit()
        val settings = SettingsScreen.open()
        settings.binding.btnClearPrinter.performClick()
        // Clearing removes the address but leaves the paper width stored.
        assertNull(printerPrefs.getString("bt_mac_address", null))
        assertEquals(576, printerPrefs.getInt("bt_paper_width", 0))
        assertEquals("No printer selected", settings.binding.printerInfoText.text.toString())
        settings.binding.btnTestPrint.performClick()
        // Checked straight after the click with no waiting, so the message is shown during the
        // click itself.
        assertEquals("No printer is chosen. Select a printer first.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScalePickedFromTheDeviceListIsStored() {
        val settings = SettingsScreen.open()
        settings.binding.btnSelectScaler.performClick()
        // The scale picker is started for a result; the test plays both sides of that exchange by
        // hand.
        val request = shadowOf(settings.requireActivity()).nextStartedActivityForResult
        assertEquals("scan", request.intent.getStringExtra("mode"))
        // Built from the same intent, so the list sees mode scan.
        val list = Robolectric.buildActivity(DeviceListActivity::class.java, request.intent).setup().get()
        // The list view is taken as the first child of the activity's content frame.
        val rows = list.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        rows.performItemClick(null, 0, 0)
        assertTrue(list.isFinishing)
        // Selecting a row finishes the list; its result code and intent are then delivered to the
        // settings activity as the system would deliver them.
        shadowOf(settings.requireActivity()).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals(mac, printerPrefs.getString("bt_scaler_mac_address", null))
        // A manual pick sets both static flags on UpdatePriceViewModel.
        assertTrue(UpdatePriceViewModel.hasSelectedScaler && UpdatePriceViewModel.boundManually)
    }

    @Test
    fun withoutBluetoothPermissionThePrinterListIsNotShown() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val settings = SettingsScreen.open()
        val activity = settings.requireActivity()
        settings.binding.printerInfoText.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // Every requested permission is answered as denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("Bluetooth permission denied", ShadowToast.getTextOfLatestToast())
        // No dialog of any kind was shown in this test.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
