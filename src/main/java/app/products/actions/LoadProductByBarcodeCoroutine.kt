/*
 * Looks up a product by its normalized barcode and, if one exists, fills the product form with
 * that product's name, barcode, prices and button color. It also stores the color in the
 * fragment's selectedColor, hands the product to the caller's callback and shows a long toast.
 * BarcodeLookupTask wraps the same call as a suspend block, and that block ignores its scope.
 */
package app.products.actions

import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import kotlinx.coroutines.CoroutineScope

suspend fun ProductsFragment.loadProductByBarcode(
    barcodeNormalized: String,
    binding: ProductFormBinding,
    onProductFound: (Product) -> Unit
) {
    // An empty barcode skips the repository query. Like a barcode that matches nothing, it returns
    // without touching the form.
    val existingProduct = if (barcodeNormalized.isNotEmpty()) {
        viewModel.repository.findByBarcode(barcodeNormalized)
    } else {
        null
    }

    if (existingProduct == null) {
        return
    }

    binding.nameInput.setText(existingProduct.name)
    // A product with no barcode shows an empty field rather than the text "null".
    binding.barcodeInput.setText(existingProduct.barcode ?: "")
    binding.purchasePriceInput.setText(existingProduct.purchasePrice.toString())
    binding.sellingPriceInput.setText(existingProduct.sellingPrice.toString())
    val buttonColor = existingProduct.buttonColor
    // Setting selectedColor along with the painted container means a later save of this form
    // stores the found product's color.
    selectedColor = buttonColor
    ProductsFragment.setButtonBackgroundColor(binding.imageContainer, buttonColor)
    // The callback runs after every field is filled and before the toast appears.
    onProductFound.invoke(existingProduct)
    Toast.makeText(requireContext(), getString(R.string.product_found), Toast.LENGTH_LONG)
        .show()
}

/** [loadProductByBarcode] as the block that the barcode field's listeners launch. */
class BarcodeLookupTask(
    private val fragment: ProductsFragment,
    private val barcode: String,
    private val binding: ProductFormBinding,
    private val onProductFound: (Product) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadProductByBarcode(barcode, binding, onProductFound)
}
