/*
 * Pairs a debtor with its remaining balance for list display.
 */
package app.debts

import com.ixsalia.app.data.db.entity.Debtor

data class DebtorWithBalance(
    val debtor: Debtor,
    val remainingBalance: Double
)
