package app.database

/**
 * Row counts of a device sync; a failed sync carries success = false and its message.
 */
data class SyncResult(
    val productsRowsAffected: Int,
    val salesRowsAffected: Int,
    val salesSkipped: Int,
    val success: Boolean = true,
    val errorMessage: String? = null
)
