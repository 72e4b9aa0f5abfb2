/*
 * Puts the given invoices into the adapter and shows either the list or the empty view, never
 * both.
 */
package app.debts

import android.view.View
import app.debt.DebtInvoiceItem
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class InvoiceListRefresher(
    private val activity: DebtorPaymentActivity,
    private val invoices: List<DebtInvoiceItem>
) {

    /**
     * This touches views, so callers must run it on the main thread.
     */
    suspend fun refresh() {
        activity.invoiceAdapter.submitList(invoices)
        activity.binding.invoiceList.visibility = if (invoices.isEmpty()) View.GONE else View.VISIBLE
        activity.binding.emptyView.visibility = if (invoices.isEmpty()) View.VISIBLE else View.GONE
    }
}
