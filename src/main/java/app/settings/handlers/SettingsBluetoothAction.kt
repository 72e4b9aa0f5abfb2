/*
 * Runs a Bluetooth printer action from settings, chosen by kind: 0 sends a test print to the saved
 * printer, and any other value lists paired devices to pick from. Both paths stop with a toast
 * when connect permission is missing.
 */
package app.settings.handlers

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.country.BtPrinterManager
import app.listeners2.DialogChoiceListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

class SettingsBluetoothAction(private val fragment: SettingsFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val ctx = fragment.requireContext()

        if (!BtPrinterManager.hasConnectPermission(ctx)) {
            Toast.makeText(ctx, R.string.bt_permission_denied_message, Toast.LENGTH_LONG).show()
            return
        }

        if (kind == 0) {
            val btPrefs = ctx.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
            // A missing key and an empty saved address both count as no printer configured.
            val macAddress = btPrefs.getString("bt_mac_address", "") ?: ""

            if (macAddress.isEmpty()) {
                Toast.makeText(ctx, R.string.bt_no_printer_configured, Toast.LENGTH_LONG).show()
                return
            }

            // The test button is disabled and relabelled before PrinterTestTask is launched in the
            // fragment's lifecycleScope.
            fragment._binding!!.btnTestPrint.isEnabled = false
            fragment._binding!!.btnTestPrint.text = fragment.getString(R.string.bt_printing)

            fragment.lifecycleScope.launch(block = PrinterTestTask(fragment, ctx, macAddress))
        } else {
            val bluetoothManager = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            val pairedDevices = mutableListOf<BluetoothDevice>()
            val adapter = bluetoothManager?.adapter
            // A missing or turned-off adapter leaves the list empty, and so does a
            // SecurityException from bondedDevices. Both lead to the no-paired-devices toast
            // below.
            if (adapter != null && adapter.isEnabled) {
                try {
                    adapter.bondedDevices?.let { pairedDevices.addAll(it) }
                } catch (e: SecurityException) { /* permission missing */ }
            }

            if (pairedDevices.isEmpty()) {
                Toast.makeText(ctx, R.string.bt_no_paired_devices, Toast.LENGTH_LONG).show()
                return
            }

            // Labels read "name (address)", with "Unknown" when the name is null. Label i belongs
            // to pairedDevices[i].
            val deviceNames = Array(pairedDevices.size) { i ->
                val device = pairedDevices[i]
                "${device.name ?: "Unknown"} (${device.address})"
            }

            // The same pairedDevices list, in the same order as the labels, is handed to
            // DialogChoiceListener.
            MaterialAlertDialogBuilder(ctx, R.style.Theme_IxsaLia_AlertDialog)
                .setTitle(fragment.getString(R.string.settings_thermal_printer_select))
                .setItems(deviceNames, DialogChoiceListener(pairedDevices, ctx, fragment, 3))
                .setNegativeButton(fragment.getString(R.string.button_cancel), null)
                .show()
        }
    }
}
