/*
 * Replaces the product's two prices, resets its button color to a fixed value and saves it with
 * upsert. Then, on the main dispatcher, it dismisses the dialog and adds the updated product to
 * the cart. A null price throws before anything is saved.
 */
package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.repository.StoreRepository

class UpdatePricesJob(
    private val product: Product,
    private val purchasePrice: Double?,
    private val sellingPrice: Double?,
    private val repository: StoreRepository,
    private val dialog: AlertDialog,
    private val fragment: SalesFragment,
) {
    suspend fun invoke() {
        val updated = product.copy(
            purchasePrice = purchasePrice!!,
            sellingPrice = sellingPrice!!,
            buttonColor = "#000000"
        )
        repository.upsertProduct(updated)
        withContext(Dispatchers.Main) {
            AddProductJob(dialog, fragment, updated).invoke()
        }
    }
}
