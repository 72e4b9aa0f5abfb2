package devicesetup

import app.country.Country

/**
 * Выбранные устройство и страна, ожидающие завершения входа через Google.
 */
data class PendingSetupSelection(
    val device: String,
    val country: Country?
)
