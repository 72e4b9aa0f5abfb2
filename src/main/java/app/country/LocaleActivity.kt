package app.country

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.locale.LocaleHelper

/** An activity shown in the saved language. */
open class LocaleActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, LocaleHelper.getSavedLanguage(newBase) ?: "en"))
    }
}
