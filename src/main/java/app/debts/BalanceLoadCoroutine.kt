/*
 * Fetches the debtor's balance from the repository, shows it through BalanceUiCoroutine on the
 * main thread, then calls refreshPanels back on the caller's dispatcher.
 */
package app.debts

import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BalanceLoadCoroutine(val activity: DebtorPaymentActivity) {
    suspend fun run() {
        val balance = activity.repository.getDebtorBalance(activity.debtorId)
        withContext(Dispatchers.Main) {
            BalanceUiCoroutine(activity, balance).run()
        }
        activity.refreshPanels()
    }
}
