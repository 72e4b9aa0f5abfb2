package app.settings.handlers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.repository.StoreRepository
import com.ixsalia.app.data.db.entity.AppSettings
import kotlinx.coroutines.launch

/**
 * statusMessage and statusMessageData are the same LiveData instance.
 * The one settings model of the app: settings, settingsState and database are the same stream of
 * the settings row, and status is statusMessage too.
 */
class SettingsViewModel(val repository: StoreRepository) : ViewModel() {
    val settings = repository.settingsFlow
    val settingsState = settings
    val database: LiveData<AppSettings?> = settings
    /** The currency symbol of the settings row, with the row itself. */
    val databaseMetadata: LiveData<Pair<String, AppSettings?>> = settings.map { (it?.currency ?: "") to it }
    val statusMessage = MutableLiveData<String?>(null)
    val statusMessageData = statusMessage
    val status = statusMessage
    /** Set once saveSettings has written the row. */
    val saveResult = MutableLiveData<Unit?>(null)

    /** Writes the store name and currency to the settings row. */
    fun saveSettings(storeName: String, currency: String) {
        viewModelScope.launch {
            repository.updateStoreCountry(storeName, currency)
            saveResult.value = Unit
        }
    }
}
