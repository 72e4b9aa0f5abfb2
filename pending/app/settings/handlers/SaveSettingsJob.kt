package app.settings.handlers

import com.ixsalia.app.data.db.entity.AppSettings

/**
 * With no settings row yet, a full default row is saved that carries only this flag.
 */
suspend fun saveSettingsJob(viewModel: SettingsViewModel, imageBackground: Boolean) {
    val repo = viewModel.repository
    val current = repo.getSettings()
    if (current == null) {
        repo.saveSettings(AppSettings(useProductImageBackground = imageBackground))
    } else {
        repo.settingsDao.updateImageBackground(imageBackground)
    }
    viewModel.statusMessage.i("settings_saved")
}
