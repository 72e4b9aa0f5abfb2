/*
 * Builds a DebtsViewModel on the held repository and app for ViewModelProvider, and throws
 * IllegalArgumentException for any class DebtsViewModel cannot be assigned to.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.debts.DebtsViewModel
import app.repository.StoreRepository
import com.ixsalia.app.IxsaLiaApp

class DebtsViewModelFactory(val repository: StoreRepository, val application: IxsaLiaApp) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(DebtsViewModel::class.java)) {
            // The erased cast to T is unchecked; the isAssignableFrom test is what makes it hold.
            DebtsViewModel(repository, application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
