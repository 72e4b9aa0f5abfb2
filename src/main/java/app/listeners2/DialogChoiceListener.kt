package app.listeners2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.ixsalia.app.ui.settings.BluetoothPrinterHelper
import com.ixsalia.app.ui.settings.SettingsFragment
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import sales.CartFragment
import sales.CartItem

/**
 * A choice made in a dialog, by kind. 0: OK of the edit screen's quantity dialog, as 2 on its cart. 2: OK of the sales cart's quantity dialog (first the
 * quantity field, second the CartFragment, third the line): the typed quantity replaces the
 * line's, 0 or less removes it, an unreadable number changes nothing. 3: the printer picked among
 * the paired devices in the settings (first the devices, second the context, third the
 * SettingsFragment), saved and shown.
 */
class DialogChoiceListener(val first: Any, val second: Any, val third: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // OK of the edit screen's quantity dialog (the field, the EditInvoiceActivity, the line).
                val quantity = (first as EditText).text.toString().trim().toDoubleOrNull() ?: return
                val vm = (second as EditInvoiceActivity).viewModel
                vm.cart.setItemQuantity(third as CartItem, quantity)
                vm.refreshCartItems()
                vm.recalculateTotal()
            }
            2 -> {
                val quantity = (first as EditText).text.toString().trim().toDoubleOrNull() ?: return
                val vm = (second as CartFragment).salesViewModel
                vm.currentCart()?.let { cart ->
                    cart.setItemQuantity(third as CartItem, quantity)
                    vm.applyTax()
                    vm.refreshState()
                    vm.cartUpdated.value = Unit
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val device = (first as List<BluetoothDevice>)[which]
                val fragment = third as SettingsFragment
                BluetoothPrinterHelper.saveSelectedPrinter(second as Context, device.name ?: device.address, device.address)
                if (fragment._binding != null) fragment.updatePrinterInfo()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
