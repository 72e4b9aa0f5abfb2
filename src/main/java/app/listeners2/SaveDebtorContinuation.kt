/*
 * Saves a new debtor from the add-debtor form and reports it back. run builds the record and
 * upserts it through the invoice view model's repository. It then passes a copy carrying the
 * returned id to onSaved before closing the dialog. Being a suspend function of CoroutineScope, an
 * instance can be handed to a coroutine builder as its block.
 */
package app.listeners2

import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SaveDebtorContinuation(private val label: String, private val phone: String, private val activity: EditInvoiceActivity, private val onSaved: (Debtor) -> Unit, private val dialog: AlertDialog) : suspend (CoroutineScope) -> Unit {

    private val name = label
    private val phoneNumber = phone
    private var debtor: Debtor? = null

    /** The form the add-debtor dialog's OK button launches, with the dialog's callbacks. */
    constructor(label: String, phone: String, activity: EditInvoiceActivity, callbacks: InvoiceCallbacks, dialog: AlertDialog, completion: Continuation<*>?) :
        this(label, phone, activity, { callbacks(it) }, dialog)

    /**
     * The scope is unused; invoking only runs run().
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val newDebtor = Debtor(name = name, phone = phoneNumber)
        this.debtor = newDebtor

        val repository = activity.viewModel.repository
        val id = repository.upsertDebtor(newDebtor)
        // Copying in the id from upsertDebtor means onSaved gets the id the repository returned,
        // not the one the constructor set.
        val saved = newDebtor.copy(id = id)

        onSaved(saved)
        dialog.dismiss()
    }
}
