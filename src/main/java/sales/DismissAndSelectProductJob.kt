/*
 * Always dismisses the dialog, but adds the product to the cart only when it is non-null, as after
 * SaveProductJob reloads a newly inserted product by id.
 */
package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import androidx.appcompat.app.AlertDialog

class DismissAndSelectProductJob(
    private val dialog: AlertDialog,
    private val product: Product?,
    private val fragment: SalesFragment,
) {
    suspend fun invoke() {
        dialog.dismiss()
        if (product != null) {
            fragment.salesViewModel.addProductToCart(product)
        }
    }
}
