/*
 * Stores the chosen language in the settings row, then closes the activity with RESULT_OK.
 */
package app.settings.handlers

import android.app.Activity
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.settings.LanguageSelectionActivity
import app.locale.LanguageTagUtils

suspend fun saveLanguageJob(activity: LanguageSelectionActivity, language: String) {
    val app = activity.application as IxsaLiaApp
    val languageTag = LanguageTagUtils.normalizeTag(language)
    val current = app.repository.getSettings()
    // With no row yet, a new one is saved with only the language given; otherwise only the
    // language column is updated.
    if (current == null) {
        app.repository.saveSettings(AppSettings(language = languageTag))
    } else {
        app.repository.settingsDao.updateLanguage(languageTag)
    }
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}
