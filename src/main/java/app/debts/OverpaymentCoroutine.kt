package app.debts

import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

/** An amount above the balance is refused: nothing is recorded and the amount stays for correction. */
class OverpaymentCoroutine(val activity: DebtorPaymentActivity) {
    fun run() {
        Toast.makeText(activity, activity.getString(R.string.error_amount_exceeds_balance), Toast.LENGTH_SHORT).show()
    }
}
