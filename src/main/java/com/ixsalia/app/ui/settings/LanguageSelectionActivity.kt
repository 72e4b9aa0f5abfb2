/*
 * Shows the app's selectable languages as a list, each under its own native name, and applies the
 * one chosen. onCreate builds the items from a fixed tag list, sorts them and hands them to
 * LanguageAdapter. applyLanguage stores the tag in the shared preferences and through
 * saveLanguageJob, then switches the app locale only when it differs.
 */
package com.ixsalia.app.ui.settings

import android.content.Context
import android.os.Bundle
import app.country.LocaleActivity
import app.locale.LocaleHelper
import app.products.actions.CaseLambda
import app.settings.handlers.LanguageAdapter
import app.settings.handlers.LanguageItem
import app.settings.handlers.saveLanguageJob
import com.ixsalia.app.databinding.ActivityLanguageSelectionBinding
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.Collator
import java.util.Locale

class LanguageSelectionActivity : LocaleActivity() {

    lateinit var binding: ActivityLanguageSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These are BCP 47 tags. "pt-BR" and "zh-CN" carry a region, so their display names name
        // that region too.
        val languageCodes = listOf(
            "ak", "am", "ar", "bn", "da", "de", "el", "en", "es", "fa", "fr", "ha", "hi", "id",
            "it", "ja", "ko", "ms", "nl", "no", "pl", "pt-BR", "ru", "sv", "sw", "th", "tr", "ur",
            "vi", "yo", "zh-CN", "zu"
        )

        val collator = Collator.getInstance(Locale.ROOT).apply {
            // PRIMARY strength ignores case and accents, so names sort by their base letters only.
            strength = Collator.PRIMARY
        }

        val languageList = languageCodes.map { tag ->
            val locale = Locale.forLanguageTag(tag)
            // Each name is written in its own language. For example, "ru" gives "русский", which
            // becomes "Русский". Letters with no case are left as they are.
            val languageName = locale.getDisplayName(locale).replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(locale) else it.toString()
            }
            LanguageItem(code = tag, nativeName = languageName)
        }
            .sortedWith(compareBy(collator) { it.nativeName })

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = LanguageAdapter(languageList, CaseLambda(this, 4))
    }

    /**
     * Saves the chosen language for the next starts and in the settings row, closes the screen
     * whether or not the language changed, and applies it to the app.
     */
    suspend fun applyLanguage(tag: String) {
        getSharedPreferences(LocaleHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(LocaleHelper.KEY_LANGUAGE, tag).apply()
        saveLanguageJob(this, tag)
        // With no app locale set, the tags string is empty and every tag differs. Picking the
        // current tag again skips setApplicationLocales, which recreates the activities.
        if (AppCompatDelegate.getApplicationLocales().toLanguageTags() != tag) {
            val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(tag)
            AppCompatDelegate.setApplicationLocales(appLocale)
        }
    }
}
