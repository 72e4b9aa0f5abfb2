package app.locale

import app.country.Countries

object CountryCodes {
    /** The ISO code of a country named in English, or the name itself when no country has it. */
    fun codeFor(name: String): String =
        Countries.countries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }?.code ?: name
}
