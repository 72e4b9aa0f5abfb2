/*
 * Reads the debtor's phone from the database, using an empty string when the debtor or the phone
 * is missing, and stores it on the activity. On the main thread it then shows the phone text and
 * the call button, or hides both.
 */
package app.debts

import android.view.View
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DebtorPhoneLoader(private val activity: DebtorPaymentActivity) {

    suspend fun load() {
        val phone = activity.repository.debtorDao.getDebtorById(activity.debtorId)?.phone.orEmpty()
        activity.phone = phone
        // Views may only be touched on the main thread, while load may be called from a background
        // context.
        withContext(Dispatchers.Main) {
            val view = activity.binding.phoneView
            val callButton = activity.binding.callButton
            if (activity.phone.isNotEmpty()) {
                view.text = activity.phone
                view.visibility = View.VISIBLE
                callButton.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
                callButton.visibility = View.GONE
            }
        }
    }
}
