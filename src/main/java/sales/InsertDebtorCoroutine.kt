/*
 * Saves a new debtor entered in the add-debtor dialog, hands the stored copy with its generated id
 * to a callback, then closes the dialog. The class wraps this function as a suspend block that can
 * be launched.
 */
package sales

import com.ixsalia.app.data.db.entity.Debtor
import androidx.appcompat.app.AlertDialog
import app.listeners2.InvoiceCallbacks
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun insertDebtorCoroutine(name: String, phone: String, fragment: CartFragment, onSaved: (Debtor) -> Unit, dialog: AlertDialog) {
    val debtor = Debtor(name = name, phone = phone)
    val id = fragment.salesViewModel.repository.insert(debtor)
    // The repository returns the new id, and copy gives the caller a Debtor that carries it.
    val debtorPersisted = debtor.copy(id = id)
    onSaved(debtorPersisted)
    // The dialog is dismissed only after onSaved has run.
    dialog.dismiss()
}

/** [insertDebtorCoroutine] as the block that the add-debtor dialog's OK button launches. */
class InsertDebtorCoroutine(
    private val name: String,
    private val phone: String,
    private val fragment: CartFragment,
    private val callbacks: InvoiceCallbacks,
    private val dialog: AlertDialog,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        insertDebtorCoroutine(name, phone, fragment, { callbacks(it) }, dialog)
}
