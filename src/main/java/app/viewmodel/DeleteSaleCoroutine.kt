/*
 * Deletes a sale unless it already has debt records; otherwise it first books a closing payment
 * movement for each distinct debtor found on the sale's lines with adjustment type 3, then deletes
 * the sale, posts a snackbar key and reloads the report. Every movement carries the device letter
 * from shared preferences.
 */
package app.viewmodel

import android.content.Context
import com.ixsalia.app.data.db.entity.DebtMovement

suspend fun ReportsViewModel.deleteSale(saleNumber: String) {
    if (hasDebt(saleNumber)) {
        snackbarEvent.value = "invoice_has_debt"
        return
    }
    // Before deleting, cancel the remaining debt booked by the sale's debt adjustment lines
    val sales = repository.getSaleItems(saleNumber)
    val prefs = app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
    // When the preference is missing, or is stored as null, the letter falls back to "A".
    val deviceLetter = prefs.getString("device_letter", "A") ?: "A"

    val debtorIds = sales
        .filter { it.adjustmentType == 3 && it.debtorId != null }
        .mapNotNull { it.debtorId }
        .distinct()

    for (debtorId in debtorIds) {
        val balance = repository.debtBalanceForDebtor(debtorId, saleNumber)
        // The 0.001 threshold skips balances that are zero apart from rounding. For example,
        // 0.0004 books nothing, while 12.5 books a movement with payAmount 12.5 and debtAmount 0.
        if (balance > 0.001) {
            repository.insertDebtMovement(
                DebtMovement(
                    debtorId = debtorId,
                    invoiceRef = saleNumber,
                    debtAmount = 0.0,
                    payAmount = balance,
                    deviceLetter = deviceLetter,
                    timestamp = System.currentTimeMillis()
                )
            )
        }
    }

    repository.deleteSale(saleNumber)
    snackbarEvent.value = "sale_deleted"
    // Reloads totals and lists for the current date and mode, so the deleted sale disappears.
    refresh()
}
