/*
 * Supplies ViewModels to a ViewModelProvider from one repository and one application.
 */
package app.database

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.listeners2.SaleViewModel
import app.repository.StoreRepository

/** Builds the edit screen's [SaleViewModel] over the app's repository. */
class AppViewModelFactory(val repository: StoreRepository, val application: Application) : ViewModelProvider.Factory {
    /**
     * modelClass is never consulted: every request gets a SaleViewModel, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SaleViewModel(repository, application) as T
}
