/*
 * Handles the UI callbacks of DebtsFragment, with the constructor's mode choosing how the untyped
 * data argument is cast and handled. Mode 0 shows the debtor list, 1 applies the currency, 2 turns
 * a status key into a toast, 3 opens the payment screen, 4 opens the edit dialog, and any other
 * mode starts a delete. Each branch casts data to the type its mode expects, so data of the wrong
 * type throws.
 */
package app.debts

import android.content.Intent
import android.widget.Toast
import app.listeners2.ConfirmClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import com.ixsalia.app.ui.debts.DebtsFragment

class DebtsUiCallback(
    private val fragment: DebtsFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = data as List<DebtorWithBalance>
                fragment.debtorListAdapter.submitList(list)
                // An empty list shows emptyView and hides the list; a non-empty list does the
                // reverse. binding!! throws if the fragment's binding is null.
                fragment.binding!!.emptyView.visibility = if (list.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                fragment.binding!!.debtorList.visibility = if (list.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
            1 -> {
                val settings = data as AppSettings?
                fragment.debtorListAdapter.currency = settings?.currency ?: fragment.getString(R.string.default_currency)
            }
            2 -> {
                // A null status returns early, so the null written at the end of this branch shows
                // no toast.
                val status = data as String? ?: return
                val msgRes = when (status) {
                    "debtor_saved" -> R.string.msg_debtor_saved
                    "debtor_has_balance" -> R.string.msg_debtor_has_balance
                    "debtor_deleted" -> R.string.msg_debtor_deleted
                    else -> null
                }

                // Keys without a mapping are shown as raw text; for example
                // "action_not_available_device" appears word for word.
                val message = msgRes?.let { fragment.getString(it) } ?: status

                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                fragment.viewModel.statusMessage.value = null
            }
            3 -> {
                val balance = data as DebtorWithBalance
                val intent = Intent(fragment.requireContext(), DebtorPaymentActivity::class.java).apply {
                    // The payment screen receives the debtor's id and name as the "debtor_id" and
                    // "debtor_name" extras.
                    putExtra("debtor_id", balance.debtor.id)
                    putExtra("debtor_name", balance.debtor.name)
                }
                fragment.startActivity(intent)
            }
            4 -> {
                val balance = data as DebtorWithBalance
                fragment.showDebtorDialog(balance.debtor)
            }
            else -> {
                val balance = data as DebtorWithBalance
                // Balances up to 0.001 count as settled: 0.0005 leads to the delete confirmation,
                // while 0.01 shows the has-balance toast and deletes nothing.
                if (balance.remainingBalance > 0.001) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.msg_debtor_has_balance), Toast.LENGTH_SHORT).show()
                } else {
                    MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogCustom).apply {
                        setTitle(fragment.getString(R.string.delete_debtor))
                        setMessage(fragment.getString(R.string.confirm_delete))
                        // Only the positive button's ConfirmClickListener, given the fragment and
                        // this debtor, acts on the delete; cancel does nothing.
                        setPositiveButton(fragment.getString(R.string.delete), ConfirmClickListener(9, fragment, balance))
                        setNegativeButton(fragment.getString(R.string.cancel), null)
                    }.show()
                }
            }
        }
    }
}
