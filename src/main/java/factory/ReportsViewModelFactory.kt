/*
 * Hands ViewModelProvider a ReportsViewModel built on the repository and app it holds. Any
 * requested class that ReportsViewModel cannot be assigned to is rejected.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.StoreRepository
import app.viewmodel.ReportsViewModel
import com.ixsalia.app.IxsaLiaApp

/** Builds the ReportsViewModel on the app's repository. */
class ReportsViewModelFactory(val repository: StoreRepository, val app: IxsaLiaApp) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes ReportsViewModel itself or any supertype of it, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(ReportsViewModel::class.java)) {
            // The cast cannot be checked because T is erased; the test above makes it hold.
            @Suppress("UNCHECKED_CAST")
            return ReportsViewModel(repository, app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
