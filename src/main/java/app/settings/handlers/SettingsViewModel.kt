package app.settings.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.StoreRepository
import kotlinx.coroutines.launch

/**
 * statusMessage and statusMessageData are the same LiveData instance.
 * The one settings model of the app: settings and settingsState are the same stream of the
 * settings row, and status is statusMessage too.
 */
class SettingsViewModel(val repository: StoreRepository) : ViewModel() {
    val settings = repository.settingsFlow
    val settingsState = settings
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
