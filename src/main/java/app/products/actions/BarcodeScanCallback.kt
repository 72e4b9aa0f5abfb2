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
    private val hasChangedFlag: Ref.BooleanRef,
    private val imagePathRef: Ref.ObjectRef<String?>,
    private val drivePathRef: Ref.ObjectRef<String?>,
    private val nameRef: Ref.ObjectRef<String?>,
    private val barcodeRef: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding,
    private val isNewProduct: Boolean
) : (String) -> Unit {

    override fun invoke(barcode: String) {
        val scannedValue = barcode

        // The scanned value replaces whatever was typed in the barcode field.
        binding.barcodeInput.setText(scannedValue)

        // Refs are passed in a different order than in ProductNameFocusListener. The callback
        // writes by position, so this order decides which ref gets which field.
        val localImagePathCb = ProductLoadCallback(
            imagePathRef,
            drivePathRef,
            nameRef,
            barcodeRef,
            hasChangedFlag,
            fragment,
            binding,
            isNewProduct,
            1
        )

        val bc = scannedValue

        // Look up an existing product for the scanned barcode
        if (bc.length != 0 && product == null) {
            fragment.lifecycleScope.launch(
                block = BarcodeLookupTask(fragment, bc, binding, localImagePathCb)
            )
        }
    }
}
