/*
 * Loads all debtors from the repository and refills the given list in place, so holders of that
 * same list see them, before the spinner is filled.
 */
package app.listeners2

import android.widget.Spinner
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

internal suspend fun loadSpinnerItems(
    activity: EditInvoiceActivity,
    debtors: ArrayList<Debtor>,
    spinner: Spinner
) {
    val loadedDebtors: List<Debtor> = activity.viewModel.repository.getAllDebtors()
    debtors.clear()
    debtors.addAll(loadedDebtors)
    EditInvoiceActivity.populateDebtorSpinner(debtors, activity, spinner)
}
