/*
 * Closes the dialog, then adds the product to the invoice view model only when one was given; a
 * null product just closes the dialog.
 */
package app.listeners2

import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

class DismissAndAddProductIfPresentContinuation(private val product: Product?, private val activity: EditInvoiceActivity, private val dialog: AlertDialog) {

    suspend fun run() {
        dialog.dismiss()
        product?.let { p -> activity.viewModel.addProduct(p) }
    }
}
