package app.debts

import android.view.View
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import java.util.Locale

class BalanceUiCoroutine(val activity: DebtorPaymentActivity, val balance: Double) {
    fun run() {
        val b = activity.binding
        b.debtorNameText.text = activity.debtorName
        // Locale.US keeps a dot as the decimal separator on every device.
        val text = String.format(Locale.US, "%s: %.2f %s",
            activity.getString(R.string.current_balance),
            balance,
            activity.currencySymbol)
        b.balanceText.text = text
        // Balances of 0.001 or less hide the payment controls, treating leftovers as settled.
        b.payButton.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
        b.payAllButton.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
        b.paymentLayout.visibility = if (balance > 0.001) View.VISIBLE else View.GONE
    }
}
