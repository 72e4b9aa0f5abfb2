/*
 * Flips the product's pinned flag in the database, based on the isPinned value held by this
 * product instance.
 */
package sales

import app.products.actions.ProductViewModel
import com.ixsalia.app.data.db.entity.Product

class TogglePinJob(
    private val viewModel: ProductViewModel,
    private val product: Product,
) {
    suspend fun invoke() {
        viewModel.repository.productDao.setPinned(product.id, !product.isPinned)
    }
}
