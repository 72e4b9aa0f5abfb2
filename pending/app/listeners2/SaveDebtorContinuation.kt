package app.listeners2

import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

class SaveDebtorContinuation(private val label: String, private val phone: String, private val activity: EditInvoiceActivity, private val onSaved: (Debtor) -> Unit, private val dialog: AlertDialog) {

    private val name = label
    private val phoneNumber = phone
    private var debtor: Debtor? = null

    suspend fun run() {
        val newDebtor = Debtor(name = name, phoneNumber = phoneNumber)
        this.debtor = newDebtor

        val repo = activity.viewModel.repo
        // The id returned by upsertDebtor is copied on, so onSaved gets the debtor with its stored
        // id.
        val id = repo.upsertDebtor(newDebtor)
        val saved = newDebtor.copy(id = id)

        // onSaved and dismiss run only after the save returns. If upsertDebtor throws, the dialog
        // stays open.
        onSaved(saved)
        dialog.dismiss()
    }
}
