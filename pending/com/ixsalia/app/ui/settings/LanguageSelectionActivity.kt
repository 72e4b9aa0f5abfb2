package com.ixsalia.app.ui.settings

import F5.LanguageAdapter
import F5.LanguageItem
import H5.LocaleActivity
import K1.ActivityLanguageSelectionBinding
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.Collator
import java.util.Locale

class LanguageSelectionActivity : LocaleActivity() {

    private lateinit var binding: ActivityLanguageSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val languageCodes = listOf(
            "ak", "am", "ar", "bn", "da", "de", "el", "en", "es", "fa", "fr", "ha", "hi", "id",
            "it", "ja", "ko", "ms", "nl", "no", "pl", "pt-BR", "ru", "sv", "sw", "th", "tr", "ur",
            "vi", "yo", "zh-CN", "zu"
        )

        // Primary strength ignores case and accents, so names sort by their base letters only.
        val collator = Collator.getInstance(Locale.ROOT).apply {
            strength = Collator.PRIMARY
        }

        val languageList = languageCodes.map { tag ->
            val locale = Locale.forLanguageTag(tag)
            // Each name is shown in its own language and capitalised by that language's rules,
            // because some locales return their own name in lower case.
            val languageName = locale.getDisplayName(locale).replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(locale) else it.toString()
            }
            LanguageItem(tag = tag, name = languageName)
        }
            .sortedWith(compareBy(collator) { it.name })

        binding.recyclerViewLanguages.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewLanguages.adapter = LanguageAdapter(languageList) { item ->
            if (AppCompatDelegate.getApplicationLocales().toLanguageTags() != item.tag) {
                val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(item.tag)
                AppCompatDelegate.setApplicationLocales(appLocale)
            }
            // The screen closes whether or not the language changed.
            finish()
        }
    }
}
