package sales

import android.content.DialogInterface
import app.debts.DebtorPaymentClickListener
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

/** Positive buttons of dialogs, by kind; 2: send the debtor the payment message. */
class SalesDialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                val activity = target as DebtorPaymentActivity
                DebtorPaymentClickListener(activity, 3).onClick(activity.binding.callButton)
            }
        }
    }
}
