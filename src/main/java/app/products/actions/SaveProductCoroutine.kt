/*
 * Builds the product to store from the form values and deletes a removed Drive file. It then saves
 * through the view model, schedules or cancels the image upload, and removes a replaced local
 * image. Finally it reports the outcome through saved and dismisses the dialog on success. The Ref
 * holders are shared with the caller, and only saved is written here. A failed Drive delete aborts
 * before anything is written.
 */
package app.products.actions

import android.app.Dialog
import android.widget.Toast
import androidx.work.WorkManager
import app.country.DeleteFileCoroutine
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import com.ixsalia.app.ui.products.ProductsFragment
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProductsFragment.saveProductWithImages(
    barcodeNormalized: String?,
    existingProduct: Product?,
    costPrice: Double,
    salePrice: Double,
    name: String,
    uploadedImageLocalPath: Ref.ObjectRef<String?>,
    uploadedImageCloudUrl: Ref.ObjectRef<String?>,
    driveImageRemoved: Ref.BooleanRef,
    driveFileIdToDelete: Ref.ObjectRef<String?>,
    replacedLocalImagePath: Ref.ObjectRef<String?>,
    saved: Ref.BooleanRef,
    dialog: Dialog
) {
    // This is null when the barcode is null or empty. Otherwise it holds whichever product owns
    // the barcode, which can be the edited product itself.
    val duplicateProduct = barcodeNormalized?.takeIf { it.isNotEmpty() }?.let { normalizedBarcode ->
        viewModel.repository.findByBarcode(normalizedBarcode)
    }

    // For a misc product, only the prices change and the color becomes black; name, barcode and
    // image fields stay as they were. Any other existing product takes every form value. With no
    // existing product but a matching barcode, that product is overwritten under its own id.
    // Otherwise a new Product is created.
    val baseProduct = existingProduct?.takeIf { it.isMiscProduct() }?.copy(
        purchasePrice = costPrice,
        sellingPrice = salePrice,
        buttonColor = "#000000"
    ) ?: existingProduct?.let { current ->
        // Another product already uses this barcode.
        if (duplicateProduct != null && duplicateProduct.id != current.id) {
            // On a barcode conflict, a notice runs on the main thread and the function returns.
            // Nothing is saved, saved is left unchanged and the dialog stays open.
            withContext(Dispatchers.Main, ProductsNotifyContinuation(this@saveProductWithImages, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        current.copy(
            name = name,
            barcode = barcodeNormalized,
            purchasePrice = costPrice,
            sellingPrice = salePrice,
            buttonColor = selectedColor,
            localImagePath = uploadedImageLocalPath.element,
            driveFileId = uploadedImageCloudUrl.element
        )
    } ?: duplicateProduct?.copy(
        name = name,
        barcode = barcodeNormalized,
        purchasePrice = costPrice,
        sellingPrice = salePrice,
        buttonColor = selectedColor,
        localImagePath = uploadedImageLocalPath.element,
        driveFileId = uploadedImageCloudUrl.element
    ) ?: Product(
        name = name,
        barcode = barcodeNormalized,
        purchasePrice = costPrice,
        sellingPrice = salePrice,
        buttonColor = selectedColor,
        localImagePath = uploadedImageLocalPath.element,
        driveFileId = uploadedImageCloudUrl.element
    )

    if (driveImageRemoved.element && !driveFileIdToDelete.element.isNullOrBlank()) {
        try {
            val context = requireContext()
            // The Drive file is deleted only when the image was flagged removed and the id is not
            // blank.
            withContext(Dispatchers.IO, DeleteFileCoroutine(driveFileIdToDelete.element, context, null) as suspend CoroutineScope.() -> Unit)
        } catch (e: Throwable) {
            Toast.makeText(requireContext(), getString(R.string.drive_delete_failed), Toast.LENGTH_SHORT).show()
            // Any failure here ends the save: no product is written and the dialog stays open.
            return
        }
    }

    // An id of zero or less means the product was never stored. Either call's result is treated as
    // the id, and only a value above zero counts as success.
    val productId = if (baseProduct.id <= 0L) {
        viewModel.saveProduct(baseProduct)
    } else {
        viewModel.saveAndReturnId(baseProduct)
    }

    when {
        // Only a saved product with a local image path reaches enqueueProductImageUpload.
        productId > 0 && !baseProduct.localImagePath.isNullOrBlank() -> {
            enqueueProductImageUpload(requireContext(), productId)
        }

        productId > 0 -> {
            // No local image: cancel any pending upload for this product.
            val context = requireContext()
            if (productId > 0) {
                // The unique work name embeds the id, so product 42 cancels
                // "product-image-upload-42".
                WorkManager.getInstance(context).cancelUniqueWork("product-image-upload-$productId")
            }
        }
    }

    // The old local file is removed only after a successful save and only when it differs from the
    // saved product's path, so the current image is never deleted.
    if (productId > 0L) {
        // For example, an old path "/a.jpg" replaced by "/b.jpg" deletes "/a.jpg". A blank or
        // unchanged path deletes nothing.
        replacedLocalImagePath.element
            ?.takeIf { it != baseProduct.localImagePath }
            ?.takeIf { it.isNotBlank() }
            ?.let { oldPath ->
                runCatching { File(oldPath).delete() }
            }
    }

    // A zero or negative id leaves saved false and the dialog open.
    val success = productId > 0L
    saved.element = success
    if (success) {
        dialog.dismiss()
    }
}

/** [saveProductWithImages] as the block that SaveProductClickListener launches. */
class SaveProductCoroutine(
    private val barcode: String?,
    private val product: Product?,
    private val purchasePrice: Double,
    private val sellingPrice: Double,
    private val fragment: ProductsFragment,
    private val name: String,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val driveImageRemoved: Ref.BooleanRef,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val saved: Ref.BooleanRef,
    private val dialog: Dialog,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused. originalDriveFileId is passed as the Drive id to delete, and
     * originalLocalImagePath as the replaced local path.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.saveProductWithImages(
        barcode, product, purchasePrice, sellingPrice, name, localImagePath, driveFileId,
        driveImageRemoved, originalDriveFileId, originalLocalImagePath, saved, dialog
    )
}
