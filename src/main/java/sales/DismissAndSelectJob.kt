package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.sales.SalesFragment
import dialogs.DebtorDialog

class DismissAndSelectJob(
    private val dialog: DebtorDialog,
    private val fragment: SalesFragment,
    private val product: Product,
) {
    suspend fun invoke() {
        // The dialog closes first, then the updated product joins the cart.
        dialog.dismiss()
        fragment.salesViewModel.addProductToCart(product)
    }
}
