package com.ixsalia.app

import android.app.Application
import android.content.Context
import app.locale.LocaleHelper
import app.repository.StoreRepository
import app.ui.AppComponentProvider
import app.ui.CrashHandler
import com.ixsalia.app.data.db.AppDatabase

/**
 * Application entry point for the Grocery POS app.
 *
 * [onCreate] installs a global [Thread.UncaughtExceptionHandler] that wraps the
 * previous default handler. The saved locale is applied in [attachBaseContext].
 *
 * The database and the repository are created lazily on first access.
 */
class IxsaLiaApp : Application() {

    /**
     * The database instance, created on first access.
     */
    private val databaseLazy = lazy(AppComponentProvider(this, 0))

    /**
     * The repository instance, created on first access.
     */
    private val repositoryLazy = lazy(AppComponentProvider(this, 1))

    companion object {
        val COUNT: Int = 0;
    }

    /**
     * Throws ClassCastException if the provider at index 0 yields anything other than an
     * AppDatabase.
     */
    val database: AppDatabase get() = databaseLazy.value as AppDatabase

    val repository: StoreRepository get() = repositoryLazy.value as StoreRepository

    /**
     * Called before [onCreate] and before any Activity is created.
     * Applies the saved language via [LocaleHelper], falling back to "en".
     */
    override fun attachBaseContext(base: Context) {
        val savedLanguage = LocaleHelper.getSavedLanguage(base)
        // Only a null result falls back to "en"; an empty saved value is passed through unchanged.
        val lang = savedLanguage ?: "en"
        // The locale must wrap the context before super.attachBaseContext so every resource lookup
        // in the app uses the saved language.
        super.attachBaseContext(LocaleHelper.applyLocale(base, lang))
    }

    override fun onCreate() {
        super.onCreate()

        // Wrap the existing default handler with the app's crash handler
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is captured before replacement and may be null.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this, defaultHandler))
    }
}
