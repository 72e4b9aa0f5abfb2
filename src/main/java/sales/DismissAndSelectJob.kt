/*
 * Dismisses the dialog, then adds the product to the cart through the fragment's sales view model;
 * SaveProductJob uses it after updating a product.
 */
package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import androidx.appcompat.app.AlertDialog

class DismissAndSelectJob(
    private val dialog: AlertDialog,
    private val fragment: SalesFragment,
    private val product: Product,
) {
    suspend fun invoke() {
        dialog.dismiss()
        fragment.salesViewModel.addProductToCart(product)
    }
}
