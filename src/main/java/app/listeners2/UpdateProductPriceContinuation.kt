package app.listeners2

import androidx.appcompat.app.AlertDialog
import app.repository.StoreRepository
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateProductPriceContinuation(
    private val product: Product,
    private val price: Double,
    private val cost: Double,
    private val repository: StoreRepository,
    private val dialog: AlertDialog,
    private val activity: EditInvoiceActivity
) {

    suspend fun run() {
        // The saved copy takes the form's first (purchase) and second (selling) price, and its
        // color is reset to "#000000".
        val updated = product.copy(purchasePrice = price, sellingPrice = cost, buttonColor = "#000000")
        repository.upsertProduct(updated)
        // Only the dialog and view model calls switch to the main dispatcher. The upsert runs in
        // the caller's context.
        withContext(Dispatchers.Main) {
            dialog.dismiss()
            activity.viewModel.addProduct(updated)
        }
    }
}
