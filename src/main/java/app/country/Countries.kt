package app.country

import android.content.Context
import java.text.Collator
import java.util.Currency
import java.util.Locale

/**
 * The countries offered in setup and settings: every ISO country that has a currency, named in
 * English (matched against names saved by older versions) and, for the dropdowns, in the app's
 * language.
 */
object Countries {
    val countries: List<Country> = Locale.getISOCountries().mapNotNull { code ->
        val locale = Locale("", code)
        val currency = try { Currency.getInstance(locale)?.currencyCode } catch (e: Exception) { null }
        currency?.let { Country(code, locale.getDisplayCountry(Locale.ENGLISH), it) }
    }

    val countriesByCode: Map<String, Country> = countries.associateBy { it.code }

    /** Each country named in the app's language with its currency code, sorted by that name. */
    fun getLocalizedCountries(context: Context): List<CountryOption> {
        val locale = context.resources.configuration.locales[0]
        val collator = Collator.getInstance(locale).apply { strength = Collator.PRIMARY }
        return countries.map { CountryOption(it, "${Locale("", it.code).getDisplayCountry(locale)} (${it.currency})") }
            .sortedWith(compareBy(collator) { it.label })
    }
}
