/*
 * Saves the product form from the sales screen. When no edited product is given and no product
 * matches the barcode, it inserts a new Product; otherwise it overwrites the match with the form
 * values. Both branches queue an image upload when an image path applies, set shouldRefresh, and
 * then, on the main dispatcher, dismiss the dialog and add the product to the cart. shouldRefresh
 * and newImagePath are Ref holders, so the flag set here is seen by anyone sharing the same Ref.
 */
package sales

import app.products.actions.enqueueProductImageUpload
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import androidx.appcompat.app.AlertDialog
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.repository.StoreRepository

class SaveProductJob(
    private val barcode: String?,
    private val name: String,
    private val purchasePrice: Double?,
    private val sellingPrice: Double?,
    private val fragment: SalesFragment,
    private val newImagePath: Ref.ObjectRef<String?>,
    private val repository: StoreRepository,
    private val shouldRefresh: Ref.BooleanRef,
    private val dialog: AlertDialog,
    /** The product the form edits (a long-pressed tile), updated even when it has no barcode. */
    private val editing: Product? = null,
) {
    suspend fun invoke() {
        // Without an edited product, a null barcode skips the lookup, so the product is inserted as new.
        val existingByBarcode = editing ?: barcode?.let { repository.getProductByBarcode(it) }
        if (existingByBarcode == null) {
            // Both prices must be non-null here; a null one throws before the insert.
            val product = Product(
                barcode = barcode,
                name = name,
                purchasePrice = purchasePrice!!,
                sellingPrice = sellingPrice!!,
                buttonColor = fragment.selectedColor,
                localImagePath = newImagePath.element
            )
            val id = repository.insertProduct(product)
            if (!newImagePath.element.isNullOrBlank()) {
                enqueueProductImageUpload(fragment.requireContext(), id)
            }
            // The product is reloaded by the inserted id, and a null result still dismisses the
            // dialog but adds nothing to the cart.
            val saved = repository.productDao.getProductById(id)
            shouldRefresh.element = true
            withContext(Dispatchers.Main) {
                DismissAndSelectProductJob(dialog, saved, fragment).invoke()
            }
            return
        }

        // Keep the existing image unless a new one was chosen
        val updated = existingByBarcode.copy(
            barcode = barcode,
            name = name,
            purchasePrice = purchasePrice!!,
            sellingPrice = sellingPrice!!,
            buttonColor = fragment.selectedColor,
            localImagePath = newImagePath.element ?: existingByBarcode.localImagePath
        )
        repository.upsertProduct(updated)
        // Unlike the insert branch, an upload is queued whenever the kept or new path is
        // non-blank, even if the image did not change.
        if (!updated.localImagePath.isNullOrBlank()) {
            enqueueProductImageUpload(fragment.requireContext(), updated.id)
        }
        // The old file is deleted only when a new path was chosen and differs; e.g. old "a.jpg"
        // with new "b.jpg" deletes a.jpg, while a null new path keeps it.
        if (newImagePath.element != null && existingByBarcode.localImagePath != newImagePath.element) {
            val oldPath = existingByBarcode.localImagePath
            if (!oldPath.isNullOrBlank()) {
                runCatching { File(oldPath).delete() }
            }
        }
        shouldRefresh.element = true
        withContext(Dispatchers.Main) {
            DismissAndSelectJob(dialog, fragment, updated).invoke()
        }
    }
}
