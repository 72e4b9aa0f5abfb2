/*
 * Settles one debt invoice in full. The debtor's debt lines on that sale are rewritten as discount
 * lines, and the sale's totals are recomputed from the rewritten lines and stored with them. A
 * payment movement for the entry's remaining debt is then recorded. It returns without changes
 * when no sale matches the ref. The sale update runs before the movement insert, so if the update
 * throws, no payment is recorded.
 */
package app.debts

import app.debt.DebtInvoiceItem
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class DebtSettlementSaver(
    private val activity: DebtorPaymentActivity,
    private val entry: DebtInvoiceItem,
    private val note: String
) {

    suspend fun save() {
        val ref = entry.invoiceRef
        val repo = activity.repository
        val existingItems = repo.getSaleItems(ref)
        val existingSale = repo.getSaleByInvoiceNumber(ref) ?: return

        // Debt lines of this debtor become discount lines worth the owed amount
        val updatedItems = existingItems.map { item ->
            if (item.adjustmentType == 3 && item.debtorId == activity.debtorId && item.quantity > 0) {
                val qty = item.quantity
                // The new subtotal is sellingPrice times quantity, so price 2.5 and quantity 4
                // give 10.0; the negative productId keeps this line out of the cost sum below.
                val amount = item.sellingPrice * qty
                item.copy(
                    productId = -100L,
                    productName = "Discount",
                    adjustmentType = 1,
                    subtotal = amount,
                    debtorId = null
                )
            } else item
        }

        val newTotal = updatedItems.sumOf { it.subtotal }
        // Lines with a negative productId add no cost, so a sale totalling 30 with one product
        // line of 3 × 4 = 12 gets a profit of 18.
        val newCost = updatedItems.sumOf { if (it.productId < 0) 0.0 else it.quantity * it.purchasePrice }
        val newProfit = newTotal - newCost
        val newItemsCount = updatedItems.size

        // Every line is stamped with the existing sale id and this ref before the combined update.
        val settledItems = updatedItems.map { item ->
            item.copy(
                saleId = existingSale.id,
                invoiceRef = ref
            )
        }

        repo.saleDao.updateSaleWithItems(ref, newTotal, newCost, newProfit, newItemsCount, settledItems)

        val now = System.currentTimeMillis()
        // The movement carries zero debt and pays entry.remainingDebt at the current time, and the
        // note is stored in deviceLetter.
        repo.insertDebtMovement(DebtMovement(
            debtorId = activity.debtorId,
            invoiceRef = ref,
            debtAmount = 0.0,
            payAmount = entry.remainingDebt,
            deviceLetter = note,
            timestamp = now
        ))
    }
}
