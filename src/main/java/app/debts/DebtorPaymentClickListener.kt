/*
 * Handles the buttons of the debtor payment screen, with one listener instance per action id. Id 0
 * closes the screen. Id 1 checks the typed amount and asks for confirmation before
 * PaymentConfirmListener takes over. Id 2 shows a confirmation dialog whose confirm button goes to
 * SalesDialogClickListener with code 2. Id 3 starts the payment message coroutine when a phone is
 * known. Any other id opens the debtor's account statement.
 */
package app.debts

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtAccountStatementActivity
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.launch
import sales.SalesDialogClickListener
import java.util.Locale

class DebtorPaymentClickListener(
    private val activity: DebtorPaymentActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> close(activity)
            1 -> confirmPayment(activity)
            2 -> showMessageDialog(activity)
            3 -> startPhoneAction(activity)
            else -> openStatement(activity)
        }
    }

    private fun close(activity: DebtorPaymentActivity) {
        activity.finish()
    }

    private fun openStatement(activity: DebtorPaymentActivity) {
        // The statement screen receives the debtor by id and name through these two extras.
        val intent = Intent(activity, DebtAccountStatementActivity::class.java).apply {
            putExtra("debtor_id", activity.debtorId)
            putExtra("debtor_name", activity.debtorName)
        }
        activity.startActivity(intent)
    }

    private fun confirmPayment(activity: DebtorPaymentActivity) {
        val amountStr = trimmedText(activity.binding.amountInput)
        if (amountStr.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.error_amount_required), Toast.LENGTH_SHORT).show()
            return
        }
        val amount = amountStr.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            Toast.makeText(activity, activity.getString(R.string.error_invalid_amount), Toast.LENGTH_SHORT).show()
            return
        }
        // Locale.US keeps a dot as the decimal separator, so 12.5 is shown as "12.50" followed by
        // the currency.
        val msg = String.format(Locale.US, "%.2f %s", amount, activity.currency)
        MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
            .setTitle(activity.getString(R.string.confirm_payment_title))
            .setMessage(activity.getString(R.string.confirm_payment_msg, msg))
            .setPositiveButton(activity.getString(R.string.confirm), PaymentConfirmListener(activity, amount))
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
    }

    private fun showMessageDialog(activity: DebtorPaymentActivity) {
        MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
            .setTitle(activity.getString(R.string.payment_message_title))
            .setMessage(activity.getString(R.string.payment_message_confirm))
            .setPositiveButton(activity.getString(R.string.confirm), SalesDialogClickListener(activity, 2))
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
    }

    private fun startPhoneAction(activity: DebtorPaymentActivity) {
        // The phone is empty when DebtorPhoneLoader found none, and in that case the action stops
        // here with a toast.
        if (activity.phone.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.error_no_phone), Toast.LENGTH_SHORT).show()
            return
        }
        // Launched in lifecycleScope, so the coroutine is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch { PaymentMessageCoroutine(activity).run() }
    }
}
