package app.settings.handlers

import app.data.dao.SettingsDao
import com.ixsalia.app.data.db.entity.AppSettings
import kotlinx.coroutines.CoroutineScope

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
    viewModel.statusMessage.postValue("settings_saved")
}

/** The image-background switch's save, as a coroutine block. */
class SaveSettingsJob(private val viewModel: SettingsViewModel, private val imageBackground: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveSettingsJob(viewModel, imageBackground)
}

/**
 * The form's saves: each writes its columns of the settings row through the DAO, or a new row
 * carrying only them when there is none, as saveSettingsJob does, then reports "settings_saved".
 */
private suspend fun saveToRow(viewModel: SettingsViewModel, newRow: AppSettings, update: suspend SettingsDao.() -> Unit) {
    val repo = viewModel.repository
    if (repo.getSettings() == null) {
        repo.saveSettings(newRow)
    } else {
        repo.settingsDao.update()
    }
    viewModel.statusMessage.postValue("settings_saved")
}

suspend fun saveStoreInfoJob(viewModel: SettingsViewModel, storeName: String, currency: String) =
    saveToRow(viewModel, AppSettings(storeName = storeName, currency = currency)) { updateStoreInfo(storeName, currency) }

suspend fun saveContactInfoJob(viewModel: SettingsViewModel, address: String, contact: String) =
    saveToRow(viewModel, AppSettings(businessAddress = address, contactInfo = contact)) { updateBusinessInfo(address, contact) }

suspend fun saveTaxSettingsJob(viewModel: SettingsViewModel, taxRate: Double, hideTaxIfZero: Boolean) =
    saveToRow(viewModel, AppSettings(taxRate = taxRate, hideTaxIfZero = hideTaxIfZero)) { updateTaxSettings(taxRate, hideTaxIfZero) }

suspend fun saveGridColumnsJob(viewModel: SettingsViewModel, gridColumns: Int) =
    saveToRow(viewModel, AppSettings(gridColumns = gridColumns)) { updateGridColumns(gridColumns) }

/** The country chosen in the settings: its currency symbol saved with the store name. */
class SaveCountryTask(private val viewModel: SettingsViewModel, private val storeName: String, private val currency: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveStoreInfoJob(viewModel, storeName, currency)
}
