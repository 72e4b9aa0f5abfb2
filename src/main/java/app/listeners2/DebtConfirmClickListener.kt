/*
 * Reads the amount and name fields of a total-edit dialog and rewrites the adjustment lines of a
 * cart to match. The cart belongs to either the invoice editor's view model or the sales cart
 * fragment's view model, as chosen by mode. Both branches parse and validate the same way. They
 * then book the gap between the cart subtotal and the entered amount as a debt line for the debtor
 * held in debtorRef, or as a single discount or addition line. Tax, totals and a change signal are
 * refreshed afterwards, and the dialog closes only when a branch runs to its end; every early
 * return leaves it open.
 */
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
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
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

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val amtStr = amountInput.text.toString().trim()
                // An empty field does nothing and shows no message, text that is not a number or
                // is negative gets the toast below, and zero is accepted.
                if (amtStr.isEmpty()) return
                val newAmtValue = amtStr.toDoubleOrNull()

                val ctx = target as EditInvoiceActivity
                if (newAmtValue == null || newAmtValue < 0) { Toast.makeText(ctx, ctx.getString(R.string.enter_valid_total), Toast.LENGTH_SHORT).show(); return }

                val custName = nameInput.text.toString().trim()
                val isExp = debtorCheckBox.isChecked
                if (isExp) {
                    val selectedDebtor = debtorRef.element
                    if (selectedDebtor == null) { Toast.makeText(ctx, ctx.getString(R.string.select_debtor_warning), Toast.LENGTH_SHORT).show(); return }
                    // The check is against originalAmount, the total the dialog was opened with,
                    // while the debt below is computed from the cart's current subtotal; an equal
                    // or higher amount is refused.
                    if (newAmtValue >= originalAmount) {
                        Toast.makeText(ctx, ctx.getString(R.string.debt_amount_less_msg), Toast.LENGTH_SHORT).show()
                        return
                    }

                    val vm = ctx.viewModel
                    // A missing device_letter preference counts as "A"; only a stored "B" blocks
                    // the transfer, and then the event key goes to the view model instead of the
                    // cart being changed.
                    val deviceLetter = vm.application.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).getString("device_letter", "A")
                    if ((deviceLetter ?: "A") == "B") {
                        vm.mutableInvoiceEvent.value = "action_not_available_device"
                    } else {
                        val cart = vm.cart
                        // Example: subtotal 100 and entered 70 give a debt line of 30. The debt is
                        // measured before clearAdjustments runs.
                        val debtAmt = cart.subtotal() - newAmtValue
                        cart.clearAdjustments()
                        // When the subtotal does not exceed the entered amount no line is added,
                        // yet adjustments are still cleared and the debtor's name is still set as
                        // customer.
                        if (debtAmt > 0) {
                            val debtProduct = Product(id=-300L, name="Debt Transfer", purchasePrice=-1.00, sellingPrice=-1.00, buttonColor="#FF9800")
                            // Appended to items directly with adjustment type 3 and the debtor's
                            // id and name, unlike the discount and addition lines, which go
                            // through addItem.
                            cart.items.add(CartItem(debtProduct, debtAmt, adjustmentType = 3, debtorId = selectedDebtor.id, debtorName = selectedDebtor.name))
                        }
                        // On this path the name typed in the dialog is ignored and the debtor's
                        // name is used.
                        cart.customerName = selectedDebtor.name
                        vm.recalculateTax(); vm.refreshTotals(); vm.mutableAdded.postValue(true)
                    }
                } else {
                    val vm = ctx.viewModel
                    val cart = vm.cart
                    // Example: subtotal 100 and entered 80 give diff -20, a discount of 20 with
                    // type 1; entered 112.5 gives an addition of 12.5 with type 2.
                    val diff = newAmtValue - cart.subtotal()
                    // Less than half a cent is no change: the amount shown is rounded to cents.
                    if (Math.abs(diff) < 0.005) {
                        // A matching total adds no line, but existing adjustments are still
                        // cleared.
                        cart.clearAdjustments()
                    } else {
                        if (diff < 0) {
                            // Discount
                            val discountProduct = Product(id=-100L, name="Discount", purchasePrice=-1.00, sellingPrice=-1.00, buttonColor="#F44336")
                            val absAmount = Math.abs(diff)
                            // addItem receives the size of the gap with type 1, and the product
                            // carries prices of -1.00.
                            cart.addItem(discountProduct, absAmount, 1)
                        } else {
                            // Addition
                            val additionProduct = Product(id=-200L, name="Addition", purchasePrice=1.00, sellingPrice=1.00, buttonColor="#2E7D32")
                            cart.addItem(additionProduct, diff, 2)
                        }
                    }
                    vm.recalculateTax(); vm.refreshTotals(); vm.mutableAdded.postValue(true)
                    // A blank name sets the customer name to null; unlike the debtor path, it is
                    // set after the refresh calls.
                    vm.cart.customerName = if (custName.isBlank()) null else custName
                }
                dialog.dismiss()
            }
            else -> {
                val amtStr = amountInput.text.toString().trim()
                if (amtStr.isEmpty()) return
                val newAmtValue = amtStr.toDoubleOrNull()

                // Here ctx is a fragment, so toasts take requireContext() while strings come from
                // the fragment itself.
                val ctx = target as CartFragment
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

                    // The cart path follows the invoice path but uses applyTax, refreshState and
                    // cartUpdated, and reports a blocked device through lastError.
                    val vm = ctx.salesViewModel
                    val deviceLetter = vm.application.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).getString("device_letter", "A")
                    if ((deviceLetter ?: "A") == "B") {
                        vm.lastError.value = "action_not_available_device"
                    } else {
                        // With no current cart nothing changes, yet the dialog is still dismissed
                        // at the end.
                        val cart = vm.currentCart()
                        if (cart != null) {
                            val debtAmt = cart.subtotal() - newAmtValue
                            cart.clearAdjustments()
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
                        val diff = newAmtValue - cart.subtotal()
                        if (Math.abs(diff) < 0.005) {
                            cart.clearAdjustments()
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
                    // The cart is looked up again with a safe call, so a missing cart skips the
                    // name instead of throwing.
                    vm.currentCart()?.customerName = if (custName.isBlank()) null else custName
                }
                dialog.dismiss()
            }
        }
    }
}
