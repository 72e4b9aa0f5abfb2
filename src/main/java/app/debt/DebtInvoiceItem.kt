package app.debt

// Modelo para UI
data class DebtInvoiceItem(
    val invoiceRef: String,
    val saleId: Long,
    val dateString: String,

    val debtorId: Long,
    val productSummary: String,
    val remainingDebt: Double
)
