/*
 * Handles a scanned barcode for the product form. It writes the code into the barcode field. Then,
 * if no product was passed in and the code is non-empty, it launches a BarcodeLookupTask in the
 * fragment's lifecycleScope with a ProductLoadCallback of kind 1, which writes into the Ref
 * holders shared with the other form listeners.
 */
package app.products.actions

import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class BarcodeScanCallback(
    private val product: Product?,
    private val fragment: ProductsFragment,
    private val driveImageRemoved: Ref.BooleanRef,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean
) : (String) -> Unit {

    override fun invoke(barcode: String) {
        // The field is filled even when no lookup follows, so the scanned code still reaches the
        // save step. Unlike the focus path, the code is not trimmed here.
        binding.barcodeInput.setText(barcode)

        val onProductFound = ProductLoadCallback(
            originalLocalImagePath,
            originalDriveFileId,
            localImagePath,
            driveFileId,
            driveImageRemoved,
            fragment,
            binding,
            isMisc,
            1
        )

        // Look up an existing product for the scanned barcode
        if (barcode.length != 0 && product == null) {
            fragment.lifecycleScope.launch(
                block = BarcodeLookupTask(fragment, barcode, binding, onProductFound)
            )
        }
    }
}
