package app.country

import android.content.Context
import java.text.Collator
import java.util.Currency
import java.util.Locale

/** The countries offered in setup and settings: every ISO 3166 region that has a currency. */
object Countries {
    /** Named in English, in ISO code order. */
    val countries: List<Country> by lazy {
        Locale.getISOCountries().mapNotNull { code ->
            val region = Locale("", code)
            // Regions without a currency of their own (Antarctica, for example) are left out.
            val currency = runCatching { Currency.getInstance(region) }.getOrNull() ?: return@mapNotNull null
            Country(code, region.getDisplayCountry(Locale.ENGLISH), currency.currencyCode)
        }
    }

    val countriesByCode: Map<String, Country> by lazy { countries.associateBy { it.code } }

    /** Each country named in the app's language with its currency, e.g. "Kenya (KES)", sorted by name. */
    fun getLocalizedCountries(context: Context): List<CountryOption> {
        val locale = context.resources.configuration.locales[0]
        val collator = Collator.getInstance(locale)
        return countries
            .map { CountryOption(it, "${Locale("", it.code).getDisplayCountry(locale)} (${it.currency})") }
            .sortedWith(compareBy(collator) { it.label })
    }
}
