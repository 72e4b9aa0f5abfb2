package app.country

/**
 * Represents a country with its code, display name, and currency.
 */
data class Country(val code: String, val name: String, val currency: String)
