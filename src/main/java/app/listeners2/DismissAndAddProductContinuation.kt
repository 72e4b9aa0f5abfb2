/*
 * Closes the dialog first, then hands the product to the invoice screen's view model through
 * addProduct, suspending while that call runs.
 */
package app.listeners2

import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

class DismissAndAddProductContinuation(private val product: Product, private val activity: EditInvoiceActivity, private val dialog: AlertDialog) {

    suspend fun run() {
        dialog.dismiss()
        activity.viewModel.addProduct(product)
    }
}
