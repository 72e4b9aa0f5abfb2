/*
 * Spreads one payment across the listed invoices in dateString order, saving each share through
 * DebtPaymentCoroutine on the IO dispatcher, then clears the input on the main thread; an amount
 * above the balance shows OverpaymentCoroutine and saves nothing.
 */
package app.debts

import android.content.Context
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentDistributionCoroutine(val activity: DebtorPaymentActivity, val amount: Double) {
    suspend fun run() {
        // The 0.001 slack lets an amount equal to the balance pass despite rounding.
        val totalDebt = activity.repository.getDebtorBalance(activity.debtorId) + 0.001
        if (amount > totalDebt) {
            withContext(Dispatchers.Main) {
                OverpaymentCoroutine(activity).run()
            }
            return
        }
        val prefs = activity.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        val letter = prefs.getString("device_letter", "A") ?: "A"
        val invoices = activity.invoiceAdapter.currentList.sortedBy { it.dateString }
        var remaining = amount
        for (inv in invoices) {
            if (remaining <= 0.001) break
            // Each invoice takes the smaller of its debt and what is left: 70 over debts of 50 and
            // 40 pays 50, then 20.
            val payment = if (remaining >= inv.remainingDebt) inv.remainingDebt else remaining
            withContext(Dispatchers.IO) {
                DebtPaymentCoroutine(activity, inv, payment, letter).save()
            }
            remaining -= payment
        }
        withContext(Dispatchers.Main) {
            ClearInputCoroutine(activity).run()
        }
    }
}
