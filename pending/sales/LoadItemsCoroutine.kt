package sales

import android.widget.Spinner
import com.ixsalia.app.data.db.entity.Debtor

suspend fun loadItemsCoroutine(fragment: CartFragment, items: ArrayList<Debtor>, spinner: Spinner) {
    val allDebtors = fragment.salesViewModel.repository.getAllDebtors()
    // The list is refilled in place, so the caller's reference stays current.
    items.clear()
    items.addAll(allDebtors)
    populateDebtorSpinner(items, fragment, spinner)
}
