package app.settings.handlers

/** Saves where the sales screen's divider was dragged to: its fraction of the screen's height. */
class SaveSalesPanelCoroutine(private val viewModel: SettingsViewModel, private val position: Float) {
    suspend fun invoke() {
        viewModel.repository.settingsDao.updateSalesDividerPosition(position)
    }
}
