/*
 * Opens a sale's invoice for editing unless the view model's hasDebt check is true for its invoice
 * ref. In that case only a long toast is shown.
 */
package app.viewmodel

import android.content.Intent
import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.ui.reports.ReportsFragment
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

class OpenInvoiceEditorCoroutine(private val fragment: ReportsFragment, private val sale: Sale) {
    /**
     * Must be called from a coroutine; ReportsFragmentCallback kind 2 starts it in the fragment's
     * lifecycleScope.
     */
    suspend fun run() {
        val hasStatements = fragment.viewModel.hasDebt(sale.invoiceRef)
        if (hasStatements) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.invoice_cannot_delete_partial_payment), Toast.LENGTH_LONG).show()
        } else {
            val intent = Intent(fragment.requireContext(), EditInvoiceActivity::class.java).apply {
                putExtra("invoice_ref", sale.invoiceRef)
            }
            fragment.activityLauncher.launch(intent)
        }
    }
}
