/*
 * Saves the item dialog's product. With no product for the barcode it inserts a new row; otherwise
 * it updates the found product, keeping its id. Both paths queue an image upload when an image
 * path is set, mark the item as updated, then switch to the main thread to run a dismiss
 * continuation with the saved product.
 */
package app.listeners2

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import androidx.appcompat.app.AlertDialog
import app.products.actions.enqueueProductImageUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.repository.StoreRepository

internal suspend fun saveInvoiceItem(
    barcode: String?,
    name: String,
    purchasePrice: Double?,
    sellingPrice: Double?,
    activity: EditInvoiceActivity,
    newImagePath: Ref.ObjectRef<String?>,
    repository: StoreRepository,
    isItemUpdated: Ref.BooleanRef,
    callback: AlertDialog
) {
    // A null barcode skips the lookup, so such an item is always inserted as new.
    val existingProduct = barcode?.let { repository.getProductByBarcode(it) }
    if (existingProduct == null) {
        // Both prices must be non-null on either path, as the !! throws otherwise.
        val newProductId: Long = repository.upsertProduct(
            Product(
                name = name,
                barcode = barcode,
                purchasePrice = purchasePrice!!,
                sellingPrice = sellingPrice!!,
                category = activity.selectedCategory,
                buttonColor = activity.cardColor,
                localImagePath = newImagePath.element
            )
        )
        if (!newImagePath.element.isNullOrBlank()) {
            enqueueProductImageUpload(activity, newProductId)
        }
        // The row is read back by the returned id; a null result is passed on unchanged to the
        // continuation.
        val insertedProduct: Product? = repository.productDao.getById(newProductId)

        isItemUpdated.element = true
        withContext(Dispatchers.Main) {
            DismissAndAddProductIfPresentContinuation(insertedProduct, activity, callback).run()
        }
        return
    }

    // With no new image the stored path is kept, so the upload below also runs for an unchanged
    // existing image.
    val imagePathToUse = newImagePath.element ?: existingProduct.localImagePath
    val savedProduct = existingProduct.copy(
        name = name,
        barcode = barcode,
        purchasePrice = purchasePrice!!,
        sellingPrice = sellingPrice!!,
        category = activity.selectedCategory,
        buttonColor = activity.cardColor,
        localImagePath = imagePathToUse
    )
    repository.updateProduct(savedProduct)

    val finalImagePath: String? = savedProduct.localImagePath
    if (!finalImagePath.isNullOrBlank()) {
        enqueueProductImageUpload(activity, savedProduct.id)
    }

    // Remove the previous image file once a different image has replaced it.
    val newlyCapturedImage = newImagePath.element
    // The old file is removed only when a new path was chosen and it differs from the stored one;
    // a failed delete is swallowed by runCatching.
    if (newlyCapturedImage != null && newlyCapturedImage != existingProduct.localImagePath) {
        val oldImagePath: String? = existingProduct.localImagePath
        if (!oldImagePath.isNullOrBlank()) {
            runCatching { 
                java.io.File(oldImagePath).delete() 
            }
        }
    }
    
    isItemUpdated.element = true
    withContext(Dispatchers.Main) {
        DismissAndAddProductContinuation(savedProduct, activity, callback).run()
    }
}
