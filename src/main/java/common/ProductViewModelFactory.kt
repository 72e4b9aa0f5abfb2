/*
 * Builds a ProductViewModel from the repository and the app whatever class is requested, so asking
 * for any other type fails only where the cast result is used.
 */
package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.products.actions.ProductViewModel
import app.repository.StoreRepository
import com.ixsalia.app.IxsaLiaApp

class ProductViewModelFactory(private val repository: StoreRepository, private val app: IxsaLiaApp) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProductViewModel(repository, app) as T
}
