/*
 * Handles click actions on an invoice-editing screen, chosen by caseIndex; any index other than 0,
 * 1 or 2 shows a failure toast. Case 0 toggles scanning once camera permission is held, and
 * otherwise stores a result handler before requesting the permission. Case 1 syncs the cart items
 * to the view model's current sale in the view model's scope. Case 2 builds a payment dialog whose
 * check box, spinner, add button and show listener all share one debtor list and one selection
 * holder.
 */
package app.listeners2

import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class InvoiceClickListener(private val activity: EditInvoiceActivity, private val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> {
                if (activity.permissionGranted) {
                    activity.toggleScanMode()
                } else {
                    // The handler is stored before launch, so it is already in place when the
                    // permission result is delivered.
                    activity.permissionCallback = ActivityResultHandler(activity, 0)
                    activity.cameraLauncher.launch(android.Manifest.permission.CAMERA)
                }
            }
            1 -> {
                val vm = activity.viewModel
                // toList() builds a new list of the cart items at click time, so the coroutine
                // below works on that list rather than on later cart changes.
                val items = vm.cart.items.toList()
                if (items.isEmpty()) {
                    // An empty cart posts the no_items event instead of syncing; with items but a
                    // null sale, the click does nothing.
                    vm.mutableInvoiceEvent.postValue("no_items")
                } else {
                    val sale = vm.sale
                    if (sale != null) {
                        vm.viewModelScope.launch { SaleDebtSync(vm, items, sale).sync() }
                    }
                }
            }
            2 -> {
                val vm = activity.viewModel
                val total = vm.cart.subtotal()
                val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_debt_dettle, null)
                val etAmount = dialogLayout.findViewById<TextInputEditText>(R.id.etDebtAmount)
                val etName = dialogLayout.findViewById<TextInputEditText>(R.id.etDebtorNameInput)
                val tilName = dialogLayout.findViewById<TextInputLayout>(R.id.tilDebtorName)
                val cbAddToDebt = dialogLayout.findViewById<MaterialCheckBox>(R.id.cbAddToDebt)
                val layoutDebtorSelect = dialogLayout.findViewById<LinearLayout>(R.id.layoutDebtorSelect)
                val spinnerDebtors = dialogLayout.findViewById<Spinner>(R.id.spinnerDebtors)
                val btnAddNewDebtor = dialogLayout.findViewById<MaterialButton>(R.id.btnAddNewDebtor)

                // Adding to debt is not available on devices marked "B"
                val sp = activity.getSharedPreferences("activation_prefs", android.content.Context.MODE_PRIVATE)
                // A missing device_letter entry falls back to A, which leaves the check box
                // enabled.
                val letter = sp.getString("device_letter", "A")
                cbAddToDebt.isEnabled = letter != "B"

                // The amount field starts at the cart subtotal, and select-all-on-focus lets typed
                // digits replace it at once.
                etAmount.setText(EditInvoiceActivity.formatNumber(total))
                etAmount.setSelectAllOnFocus(true)
                // takeUnless drops a blank customer name, so a null or whitespace-only name leaves
                // the name field empty.
                val suggestedName = activity.viewModel.cart.customerName?.takeUnless { it.isBlank() }
                if (suggestedName != null) {
                    etName.setText(suggestedName)
                }

                val debtorsList = arrayListOf<Debtor>()
                // The list and the selection holder are shared by the spinner listener, the
                // check-box listener, the add-debtor button and the show listener. The spinner is
                // filled asynchronously in the activity's lifecycle scope, so the list starts
                // empty when the dialog opens.
                val selectedDebtor = Ref.ObjectRef<Debtor?>()

                activity.lifecycleScope.launch { loadSpinnerItems(activity, debtorsList, spinnerDebtors) }

                spinnerDebtors.setOnItemSelectedListener(DebtorSelectionListener(debtorsList, selectedDebtor, etName, 0))
                cbAddToDebt.setOnCheckedChangeListener(CheckedVisibilityListener(layoutDebtorSelect, tilName, selectedDebtor, 0))
                btnAddNewDebtor.setOnClickListener(ActionClickListener(activity, debtorsList, spinnerDebtors, 0))

                // Both buttons are registered with null listeners, and the built dialog is later
                // handed to DialogShowListener together with the total and the input views.
                val dialogBuilder = AlertDialog.Builder(activity, R.style.Theme_IxsaLia_Dialog)
                    .setTitle(activity.getString(R.string.pay_bill))
                    .setView(dialogLayout)
                    .setPositiveButton(activity.getString(R.string.confirm), null)
                    .setNegativeButton(activity.getString(R.string.cancel), null)

                val dialog = dialogBuilder.create()
                val window = dialog.window
                if (window != null) {
                    // Clearing FLAG_NOT_FOCUSABLE lets the dialog's text fields take focus. The
                    // soft-input mode keeps the keyboard shown and resizes the window around it.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    )
                }
                dialog.setOnShowListener(DialogShowListener(total, 0, cbAddToDebt, etAmount, etName, dialog, activity, selectedDebtor))
                dialog.show()
            }
            else -> {
                // Reached for every caseIndex other than 0, 1 and 2.
                Toast.makeText(activity, activity.getString(R.string.voice_search_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
