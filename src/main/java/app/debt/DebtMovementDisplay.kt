package app.debt

/**
 * runningBalance is the cumulative balance after this movement.
 */
data class DebtMovementDisplay(
    val id: Long,
    val invoiceRef: String,
    val debtAmount: Double,
    val payAmount: Double,
    val deviceLetter: String, // Letra del dispositivo
    val timestamp: Long,
    val runningBalance: Double // Saldo acumulado en este punto
)
