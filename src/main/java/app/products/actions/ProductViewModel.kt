/*
 * Holds product search and save state for the products screen. searchQuery drives searchResults
 * through switchMap. Both save methods run the same device check against the activation
 * preferences before writing through the repository and posting a status key to mutableStatus,
 * which status exposes read-only.
 */
package app.products.actions

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.Product
import app.repository.StoreRepository

class ProductViewModel(
    val repository: StoreRepository,
    app: IxsaLiaApp,
) : AndroidViewModel(app) {

    // ── Search ────────────────────────────────────────────────────────────────

    val searchQuery = MutableLiveData("")

    /** Switches between all products and search results based on query text. */
    val searchResults: LiveData<List<Product>> = searchQuery.switchMap { query ->
        if (query.isNullOrEmpty()) repository.allProducts
        else repository.searchProducts(query)
    }

    // ── Save ──────────────────────────────────────────────────────────────────

    val mutableStatus = MutableLiveData<String?>(null)
    val status: LiveData<String?> = mutableStatus

    /**
     * Runs on the caller's coroutine. Setting mutableStatus.value must happen on the main thread.
     */
    suspend fun saveProduct(product: Product): Long {
        val prefs = getApplication<Application>().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        val deviceLetter = prefs.getString("device_letter", "A") ?: "A"
        // When device_letter is "B", nothing is written: the status becomes
        // action_not_available_device and -1 is returned. A missing value counts as "A".
        if (deviceLetter == "B") {
            mutableStatus.value = "action_not_available_device"
            return -1L
        }
        val id = repository.insertProduct(product)
        mutableStatus.value = "product_saved"
        return id
    }

    /** Updates an existing product and returns its id. */
    suspend fun saveAndReturnId(product: Product): Long {
        val prefs = getApplication<Application>().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        val deviceLetter = prefs.getString("device_letter", "A") ?: "A"
        if (deviceLetter == "B") {
            mutableStatus.value = "action_not_available_device"
            return -1L
        }
        repository.updateProduct(product)
        mutableStatus.value = "product_saved"
        // The returned id is the product's own id, not a value from the update call.
        return product.id
    }
}
