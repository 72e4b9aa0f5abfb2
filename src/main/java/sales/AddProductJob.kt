/*
 * Closes the dialog first, then hands the product to the fragment's sales view model so it is
 * added to the cart.
 */
package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import androidx.appcompat.app.AlertDialog

class AddProductJob(
    private val dialog: AlertDialog,
    private val fragment: SalesFragment,
    private val product: Product,
) {
    suspend fun invoke() {
        dialog.dismiss()
        fragment.salesViewModel.addProductToCart(product)
    }
}
