package app.country

/**
 * Represents a country with its code, display name, and currency.
 */
data class Country(val code: String, val name: String, val currency: String) {
    /** The ISO 3166 code, as the setup screen calls it. */
    val countryCode: String get() = code
}
