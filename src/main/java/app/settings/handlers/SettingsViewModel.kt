package app.settings.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.StoreRepository

/**
 * statusMessage and statusMessageData are the same LiveData instance.
 */
class SettingsViewModel(val repository: StoreRepository) : ViewModel() {
    val settings = repository.settingsFlow
    val settingsState = settings
    val database = settings
    val statusMessage = MutableLiveData<String?>(null)
    val statusMessageData = statusMessage
}
