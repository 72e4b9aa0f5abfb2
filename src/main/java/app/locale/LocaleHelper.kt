package app.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** The language chosen in the app, kept in its own preferences so it applies before anything starts. */
object LocaleHelper {
    const val PREFS_NAME = "locale_prefs"
    const val KEY_LANGUAGE = "language"

    fun getSavedLanguage(context: Context): String? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)

    fun applyLocale(context: Context, language: String): Context {
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
