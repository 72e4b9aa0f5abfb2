/*
 * Builds an SMS for the debtor from the current balance and store settings, then hands it with the
 * cleaned phone number to SmsSendCoroutine on the main thread.
 */
package app.debts

import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class PaymentMessageCoroutine(val activity: DebtorPaymentActivity) {
    suspend fun run() {
        val balance = activity.repository.getDebtorBalance(activity.debtorId)
        val settings: AppSettings? = activity.repository.getSettings()
        // A missing, null or blank store name falls back to the default_store_name string.
        val storeName = settings?.storeName?.trim().orEmpty().ifBlank { activity.getString(R.string.default_store_name) }
        // Any balance above zero picks the balance message; zero or below picks the thanks
        // message.
        val message = if (balance > 0) {
            activity.getString(R.string.message_debtor_balance,
                activity.debtorName,
                String.format(Locale.US, "%.2f", balance),
                activity.currencySymbol,
                storeName)
        } else {
            activity.getString(R.string.message_payment_thanks,
                activity.debtorName,
                storeName)
        }
        val phone = activity.phone
        // Keeps only digits and plus signs, so "+12 34-5" becomes "+12345".
        val dialable = "[^0-9+]".toRegex().replace(phone, "")
        withContext(Dispatchers.Main) {
            SmsSendCoroutine(dialable, message, activity).run()
        }
    }
}
