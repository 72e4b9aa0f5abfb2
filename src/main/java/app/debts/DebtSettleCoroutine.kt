package app.debts

import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

/** After every open invoice was settled: tells so and reloads the screen. */
class DebtSettleCoroutine(val activity: DebtorPaymentActivity) {
    fun run() {
        Toast.makeText(activity, activity.getString(R.string.debts_settled), Toast.LENGTH_SHORT).show()
        activity.resetForm()
    }
}
