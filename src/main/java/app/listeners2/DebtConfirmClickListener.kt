package app.listeners2

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import sales.CartFragment
import sales.CartItem

/**
 * Confirm action of the total-edit dialog. It either moves the part of the total above the
 * entered amount to the selected debtor, or adds a discount/addition line for the difference.
 * The dialog is dismissed afterwards.
 *
 * @param mode `0` for an [EditInvoiceActivity] target, any other value for a [CartFragment] target.
 */
class DebtConfirmClickListener(
    val originalAmount: Double,
    val mode: Int,
    val debtorCheckBox: MaterialCheckBox,
    val amountInput: TextInputEditText,
    val nameInput: TextInputEditText,
    val dialog: AlertDialog,
    val target: Any,
    val debtorRef: Ref.ObjectRef<Debtor?>,
) : View.OnClickListener {

    /**
     * Both branches validate the same way, and any early return leaves the dialog open. An empty
     * amount returns silently, while an unparsable or negative amount shows a toast. Zero is
     * accepted.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> TODO("pending")
            else -> {
                val amtStr = amountInput.text.toString().trim()
                if (amtStr.isEmpty()) return
                val newAmtValue = amtStr.toDoubleOrNull()

                val ctx = target as CartFragment
                // requireContext throws if the fragment is no longer attached.
                if (newAmtValue == null || newAmtValue < 0) { Toast.makeText(ctx.requireContext(), ctx.getString(R.string.enter_valid_total), Toast.LENGTH_SHORT).show(); return }

                val custName = nameInput.text.toString().trim()
                val isExp = debtorCheckBox.isChecked
                if (isExp) {
                    val selectedDebtor = debtorRef.element
                    if (selectedDebtor == null) {
                        Toast.makeText(ctx.requireContext(), ctx.getString(R.string.select_debtor_warning), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (newAmtValue >= originalAmount) {
                        Toast.makeText(ctx.requireContext(), ctx.getString(R.string.debt_amount_less_msg), Toast.LENGTH_SHORT).show()
                        return
                    }

                    val vm = ctx.salesViewModel
                    val deviceLetter = vm.application.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).getString("device_letter", "A")
                    if ((deviceLetter ?: "A") == "B") {
                        vm.lastError.value = "action_not_available_device"
                    } else {
                        val cart = vm.currentCart()
                        // With no current cart nothing changes, yet the dialog is still dismissed.
                        if (cart != null) {
                            val debtAmt = cart.computeSubtotal() - newAmtValue
                            cart.clearDiscount()
                            if (debtAmt > 0) {
                                val debtProduct = Product(id=-300L, name="Debt Transfer", purchasePrice=-1.00, sellingPrice=-1.00, buttonColor="#FF9800")
                                cart.items.add(CartItem(debtProduct, debtAmt, adjustmentType = 3, debtorId = selectedDebtor.id, debtorName = selectedDebtor.name))
                            }
                            cart.customerName = selectedDebtor.name
                            vm.applyTax(); vm.refreshState(); vm.cartUpdated.value = Unit
                        }
                    }
                } else {
                    val vm = ctx.salesViewModel
                    val cart = vm.currentCart()
                    if (cart != null) {
                        val diff = newAmtValue - cart.computeSubtotal()
                        if (diff == 0.00) {
                            cart.clearDiscount()
                        } else {
                            if (diff < 0) {
                                // Discount
                                val discountProduct = Product(id=-100L, name="Discount", purchasePrice=-1.00, sellingPrice=-1.00, buttonColor="#F44336")
                                val absAmount = Math.abs(diff)
                                cart.addItem(discountProduct, absAmount, 1)
                            } else {
                                // Addition
                                val additionProduct = Product(id=-200L, name="Addition", purchasePrice=1.00, sellingPrice=1.00, buttonColor="#2E7D32")
                                cart.addItem(additionProduct, diff, 2)
                            }
                        }
                        vm.applyTax(); vm.refreshState(); vm.cartUpdated.value = Unit
                    }
                    // The cart is fetched again here, so a null cart leaves the name unset.
                    vm.currentCart()?.customerName = if (custName.isBlank()) null else custName
                }
                dialog.dismiss()
            }
        }
    }
}
