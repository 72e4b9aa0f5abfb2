/*
 * Fills the debtor name and formatted balance into the activity's views and toggles the payment
 * controls; it sets views directly, so callers switch to the main thread first.
 */
package app.debts

import android.view.View
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import java.util.Locale

class BalanceUiCoroutine(val activity: DebtorPaymentActivity, val balance: Double) {
    fun run() {
        val binding = activity.binding
        binding.debtorNameText.text = activity.debtorName
        // Locale.US fixes a dot as decimal separator, so a balance of 12.5 reads "12.50" before
        // the currency symbol.
        val text = String.format(Locale.US, "%s: %.2f %s",
            activity.getString(R.string.current_balance),
            balance,
            activity.currencySymbol)
        binding.balanceText.text = text
        // The 0.001 cutoff treats rounding leftovers as settled: a balance of 0.0005 hides all
        // three controls.
        binding.payButton.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
        binding.payAllButton.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
        binding.paymentLayout.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
    }
}
