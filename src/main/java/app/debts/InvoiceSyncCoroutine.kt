/*
 * Settles every invoice in the adapter's current list that still owes more than 0.001, saving each
 * through DebtSettlementSaver on the IO dispatcher with the device letter, then runs
 * DebtSettleCoroutine on the main thread.
 */
package app.debts

import android.content.Context
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvoiceSyncCoroutine(val activity: DebtorPaymentActivity) {

    suspend fun run() {
        val prefs = activity.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        // Falls back to "A" when no letter is stored.
        val letter = prefs.getString("device_letter", "A") ?: "A"
        val invoices = activity.invoiceAdapter.currentList
        for (invoice in invoices) {
            if (invoice.remainingDebt <= 0.001) continue
            withContext(Dispatchers.IO) {
                DebtSettlementSaver(activity, invoice, letter).save()
            }
        }
        withContext(Dispatchers.Main) {
            DebtSettleCoroutine(activity).run()
        }
    }
}
