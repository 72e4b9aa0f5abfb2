package sales

import com.ixsalia.app.data.db.entity.Debtor
import g.f_2

suspend fun insertDebtorCoroutine(name: String, phone: String, fragment: CartFragment, onSaved: (Debtor) -> Unit, dialog: f_2) {
    val debtor = Debtor(name = name, phone = phone)
    val id = fragment.salesViewModel.repository.insert(debtor)
    // The copy carries the id returned by insert, so onSaved receives the stored row's id.
    val debtorPersisted = debtor.copy(id = id)
    onSaved(debtorPersisted)
    dialog.dismiss()
}
