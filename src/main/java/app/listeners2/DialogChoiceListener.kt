package app.listeners2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import com.ixsalia.app.ui.settings.BluetoothPrinterHelper
import com.ixsalia.app.ui.settings.SettingsFragment

/**
 * A device chosen from a list dialog. kind 3: the printer picked among the paired devices in the
 * settings, saved and shown.
 */
class DialogChoiceListener(
    private val devices: List<BluetoothDevice>,
    private val context: Context,
    private val fragment: SettingsFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val device = devices[which]
        BluetoothPrinterHelper.saveSelectedPrinter(context, device.name ?: device.address, device.address)
        if (fragment._binding != null) fragment.updatePrinterInfo()
    }
}
