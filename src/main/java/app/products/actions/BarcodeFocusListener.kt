/*
 * Looks up a stored product when the barcode field loses focus, but only in a form opened without
 * a product. The trimmed barcode and a ProductLoadCallback of kind 0 go to a BarcodeLookupTask
 * launched in the fragment's lifecycleScope. The Ref holders are shared with the other form
 * listeners, so whatever the callback writes into them is later seen by the save and image
 * handlers.
 */
package app.products.actions

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class BarcodeFocusListener(
    private val product: Product?,
    private val fragment: ProductsFragment,
    private val driveImageRemoved: Ref.BooleanRef,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // When a product was passed in, losing focus does nothing.
            if (product == null) {
                // Because of the trim, a field holding only spaces counts as empty and starts no
                // lookup.
                val bc = binding.barcodeInput.text.toString().trim()

                if (bc.isNotEmpty()) {
                    val onProductFound = ProductLoadCallback(
                        originalLocalImagePath,
                        originalDriveFileId,
                        localImagePath,
                        driveFileId,
                        driveImageRemoved,
                        fragment,
                        binding,
                        isMisc,
                        0
                    )

                    // Look up an existing product for the entered barcode
                    if (bc.length != 0 && product == null) {
                        fragment.lifecycleScope.launch(
                            block = BarcodeLookupTask(fragment, bc, binding, onProductFound)
                        )
                    }
                }
            }
        }
    }
}
