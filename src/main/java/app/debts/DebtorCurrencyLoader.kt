/*
 * Loads the currency from settings, falling back to the default_currency string, gives it to the
 * activity and its invoice adapter, then reloads the invoices.
 */
package app.debts

import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class DebtorCurrencyLoader(private val activity: DebtorPaymentActivity) {

    suspend fun load() {
        val settings = activity.repository.getSettings()
        val currency = settings?.currency ?: activity.getString(R.string.default_currency)
        activity.currency = currency
        activity.invoiceAdapter.currency = currency
        DebtorPaymentActivity.loadInvoices(activity)
    }
}
