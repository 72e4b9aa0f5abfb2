/*
 * Adds the product with this barcode to the sale; a blank code, or a code with no match, posts the
 * code itself as the error value.
 */
package app.listeners2

import com.ixsalia.app.data.db.entity.Product

internal suspend fun loadProductByCode(
    viewModel: SaleViewModel,
    code: String
) {
    val repository = viewModel.repository
    val product: Product? = if (code.isBlank()) null else repository.productDao.getByBarcode(code)
    if (product != null) {
        viewModel.addProduct(product)
    } else {
        viewModel.mutableError.value = code
    }
}
