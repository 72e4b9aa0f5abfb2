package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.StoreRepository
import app.viewmodel.SalesViewModel
import com.ixsalia.app.IxsaLiaApp

/** Builds the reports' SalesViewModel on the app's repository. */
class ViewModelFactory(val repository: StoreRepository, val app: IxsaLiaApp) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SalesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SalesViewModel(repository, app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
