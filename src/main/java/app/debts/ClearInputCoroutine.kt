/*
 * Confirms a recorded payment with a short toast, empties the amount field and calls resetForm;
 * callers run it on the main thread.
 */
package app.debts

import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class ClearInputCoroutine(val activity: DebtorPaymentActivity) {
    fun run() {
        val message = activity.getString(R.string.payment_recorded)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        activity.binding.amountInput.text?.clear()
        activity.resetForm()
    }
}
