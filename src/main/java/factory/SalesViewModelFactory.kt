/*
 * Hands ViewModelProvider a SalesViewModel built on the held repository and Application, and
 * throws for any class SalesViewModel cannot be assigned to.
 */
package factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.StoreRepository
import sales.SalesViewModel

class SalesViewModelFactory(val repository: StoreRepository, val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The request passes for SalesViewModel or any of its supertypes, which makes the
        // unchecked cast below hold.
        if (modelClass.isAssignableFrom(SalesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SalesViewModel(repository, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
