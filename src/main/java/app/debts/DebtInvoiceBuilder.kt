/*
 * Builds the list of invoices on which the activity's debtor still owes money. It collects the
 * distinct invoice refs from that debtor's debt movements and loads each sale with its items. It
 * keeps only sales that have positive-quantity lines of adjustment type 3 booked to this debtor,
 * and returns them sorted by dateString in descending order.
 */
package app.debts

import app.debt.DebtInvoiceItem
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class DebtInvoiceBuilder(private val activity: DebtorPaymentActivity) {

    suspend fun build(): List<DebtInvoiceItem> {
        val repo = activity.repository
        val invoiceRefs = repo.debtMovementDao.getMovementsByDebtor(activity.debtorId)
            .map { it.invoiceRef }
            .distinct()
        val result = mutableListOf<DebtInvoiceItem>()
        for (ref in invoiceRefs) {
            // Refs whose sale cannot be found are skipped.
            val sale = repo.getSaleByInvoiceNumber(ref) ?: continue
            val saleItems = repo.getSaleItems(ref)
            // Items of this sale that were booked as debt of this debtor
            val debtItems = saleItems.filter {
                it.adjustmentType == 3 && it.debtorId == activity.debtorId && it.quantity > 0
            }
            if (debtItems.isEmpty()) continue
            // The owed amount is the plain sum of the debt lines' quantity field, so debt lines
            // with quantities 40 and 10 give 50.
            val debtAmount = debtItems.sumOf { it.quantity }
            // Lines with a negative productId are left out, and a name that repeats is shown once.
            val itemNames = saleItems
                .filter { it.productId >= 0 }
                .map { it.productName }
                .distinct()
                .joinToString(", ")
            result.add(DebtInvoiceItem(ref, sale.id, sale.dateString, activity.debtorId, itemNames, debtAmount))
        }
        return result.sortedByDescending { it.dateString }
    }
}
