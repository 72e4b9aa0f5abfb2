package app.data.dao

import com.ixsalia.app.data.db.entity.DebtMovement

interface DebtMovementDao {
    suspend fun insert(movement: DebtMovement): Long

    /** The debtor's movements, oldest first. */
    suspend fun getMovementsByDebtor(debtorId: Long): List<DebtMovement>

    /** Debts minus payments of the debtor. */
    suspend fun getBalance(debtorId: Long): Double

    /** Debts minus payments of the debtor on one invoice. */
    suspend fun getBalanceForInvoice(debtorId: Long, invoiceRef: String): Double
}
