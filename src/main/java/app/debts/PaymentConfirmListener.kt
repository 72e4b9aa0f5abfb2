/*
 * Starts the payment distribution when the confirm dialog's button is pressed.
 */
package app.debts

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.launch

/** The confirmed payment is spread over the debtor's open invoices. */
class PaymentConfirmListener(
    private val activity: DebtorPaymentActivity,
    private val amount: Double
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is not checked, so any button this listener is set on starts the work; it runs in
        // the activity's lifecycleScope and is cancelled if the activity is destroyed.
        activity.lifecycleScope.launch { PaymentDistributionCoroutine(activity, amount).run() }
    }
}
