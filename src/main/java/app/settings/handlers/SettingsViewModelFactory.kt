/*
 * Builds a SettingsViewModel around the given repository when asked for that class or a supertype
 * of it, and throws IllegalArgumentException for any other class.
 */
package app.settings.handlers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.StoreRepository

class SettingsViewModelFactory(val repository: StoreRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            SettingsViewModel(repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
