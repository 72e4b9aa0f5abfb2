/*
 * Fills a debtor's account statement screen. It reads the currency from settings, falling back to
 * a default string, and loads the movements on the IO dispatcher. It builds display rows that
 * carry a running balance, then fetches the total balance separately. Back on the main thread, it
 * sets the title and the coloured balance, and shows either the list or the empty view.
 */
package app.debts

import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtAccountStatementActivity

import java.util.Locale

import app.debt.DebtMovementDisplay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadStatementMovementsCoroutine(activity: DebtAccountStatementActivity) {
    val settings = activity.repository.getSettings()
    activity.currency = settings?.currency ?: activity.getString(R.string.currency_code_default)
    // Fails early when the adapter has not been set up yet
    activity.movementAdapter

    val movements = withContext(Dispatchers.IO) { activity.repository.getDebtMovements(activity.debtorId) }
    // Rows accumulate in the order the repository returns them. A debt of 100 and then a payment
    // of 30 give running balances of 100 and 70.
    var runningBalance = 0.0
    val displayList = movements.map { movement ->
        runningBalance += movement.debtAmount - movement.payAmount
        DebtMovementDisplay(
            id = movement.id,
            invoiceRef = movement.invoiceRef,
            debtAmount = movement.debtAmount,
            payAmount = movement.payAmount,
            deviceLetter = movement.deviceLetter,
            timestamp = movement.timestamp,
            runningBalance = runningBalance
        )
    }

    // The shown total comes from the repository, not from the last row's running balance.
    val balance = activity.repository.getDebtorBalance(activity.debtorId)

    withContext(Dispatchers.Main) {
        activity.binding.tvStatementTitle.text = activity.statementTitle
        val balanceFormatted = activity.getString(R.string.label_total_balance)
        // Locale.US fixes the decimal point, so the text reads like "label: 70.00 " followed by
        // the currency.
        activity.binding.tvBalance.text = String.format(Locale.US, "%s: %.2f %s", balanceFormatted, balance, activity.currency)
        // Any balance above 0.001 shows in the error colour. Zero and negative balances show in
        // the success colour.
        activity.binding.tvBalance.setTextColor(activity.getColor(if (balance > 0.001) R.color.text_error else R.color.text_success))

        if (displayList.isEmpty()) {
            activity.binding.rvStatement.visibility = android.view.View.GONE
            activity.binding.tvEmpty.visibility = android.view.View.VISIBLE
        } else {
            activity.binding.rvStatement.visibility = android.view.View.VISIBLE
            activity.binding.tvEmpty.visibility = android.view.View.GONE
            activity.movementAdapter.submitList(displayList)
        }
    }
}
