/*
 * Deletes one product through the view model's repository, then posts the "product_deleted"
 * status.
 */
package app.products.actions

import com.ixsalia.app.data.db.entity.Product

class DeleteProductAction(private val viewModel: ProductViewModel, private val product: Product) {
    suspend operator fun invoke() {
        viewModel.repository.deleteProduct(product)
        viewModel.mutableStatus.value = "product_deleted"
    }
}
