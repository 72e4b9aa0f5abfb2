/*
 * Loads every debtor from the repository into the caller's list and fills the spinner from that
 * list. The class wraps this function as a suspend block for launching.
 */
package sales

import android.widget.Spinner
import com.ixsalia.app.data.db.entity.Debtor
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import sales.CartFragment.Companion.populateDebtorSpinner

suspend fun loadItemsCoroutine(fragment: CartFragment, items: ArrayList<Debtor>, spinner: Spinner) {
    val allDebtors = fragment.salesViewModel.repository.getAllDebtors()
    // Clearing before adding replaces the shared list's contents in place, so repeated loads don't
    // duplicate debtors.
    items.clear()
    items.addAll(allDebtors)
    populateDebtorSpinner(items, fragment, spinner)
}

/** [loadItemsCoroutine] as the block that CartFragment launches. */
class LoadItemsCoroutine(
    private val fragment: CartFragment,
    private val items: ArrayList<Debtor>,
    private val spinner: Spinner,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadItemsCoroutine(fragment, items, spinner)
}
