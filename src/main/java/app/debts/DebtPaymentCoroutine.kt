/*
 * Records one payment against one invoice by lowering this debtor's debt line in the invoice's
 * sale items, rebuilding the sale totals through createSale, then inserting a DebtMovement for the
 * paid amount. If the invoice has no matching debt line, nothing is written, not even the
 * movement; if no stored sale exists, only the movement is saved.
 */
package app.debts

import androidx.room.withTransaction
import app.data.dao.SaleCreateLambda
import app.debt.DebtInvoiceItem
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

class DebtPaymentCoroutine(
    val activity: DebtorPaymentActivity,
    val invoice: DebtInvoiceItem,
    val amount: Double,
    val letter: String
) {

    suspend fun save() {
        val invoiceNumber = invoice.invoiceRef
        val items = activity.repository.getSaleItems(invoiceNumber)
        // The debt line of this debtor inside the invoice
        val debtItem = items.find { it.adjustmentType == 3 && it.debtorId != null && it.debtorId == activity.debtorId && it.quantity > 0.0 } ?: return
        val newQty = debtItem.quantity - amount
        val sale = activity.repository.getSaleByInvoiceNumber(invoiceNumber)
        sale?.let { storedSale ->
            val updated = items.map {
                if (it.id == debtItem.id) {
                    // Remainders below 0.001 are clamped to zero: paying 5.0 on a 5.0004 line
                    // stores quantity 0.0 and subtotal 0.0, and a negative remainder is clamped
                    // the same way.
                    it.copy(quantity = if (newQty < 0.001) 0.0 else newQty, subtotal = it.sellingPrice * if (newQty < 0.001) 0.0 else newQty)
                } else it
            }
            val total = updated.sumOf { it.subtotal }
            // Items with a negative productId add no cost, so their whole subtotal counts as
            // profit.
            val cost = updated.sumOf { if (it.productId < 0) 0.0 else it.purchasePrice * it.quantity }
            val profit = total - cost
            val itemCount = updated.size
            val saleItems = updated.map { it.copy(saleId = storedSale.id, invoiceRef = invoiceNumber) }
            activity.repository.saleDao.createSale(invoiceNumber, total, cost, profit, itemCount, saleItems, storedSale.customerName)
        }
        val movement = DebtMovement(
            debtorId = activity.debtorId,
            invoiceRef = invoiceNumber,
            debtAmount = 0.0,
            payAmount = amount,
            deviceLetter = letter,
            timestamp = System.currentTimeMillis()
        )
        activity.repository.insertDebtMovement(movement)
    }
}
