package app.country

/**
 * A selectable country option combining a [Country] with a formatted [label] for display.
 */
data class CountryOption(val country: Country, val label: String) {
    /**
     * Returns only the label so views rendering items via toString show it.
     */
    override fun toString(): String = label
}
