/*
 * Forwards each text edit as a search query to one of three screens chosen by kind: 0 the invoice
 * editor, 1 the products list, 2 the sales list. Only onTextChanged acts; the before and after
 * callbacks do nothing for any kind.
 */
package app.listeners2

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.ui.sales.SalesFragment

class DispatchingTextWatcher(val target: Any, val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> { }
            1 -> { }
            2 -> { }
            3 -> Unit
            4 -> { }
            5 -> { }
        }
    }

    /**
     * The target must be the class its kind names, or the cast throws ClassCastException. A null
     * text is stored as an empty query. Kind 3 is ignored, and any other kind, including 4 and 5,
     * throws IllegalArgumentException.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> { (target as EditInvoiceActivity).viewModel.searchQuery.value = s?.toString() ?: "" }
            1 -> { (target as ProductsFragment).viewModel.searchQuery.value = s?.toString() ?: "" }
            2 -> { (target as SalesFragment).salesViewModel.searchQuery.value = s?.toString() ?: "" }
            3 -> Unit
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> { }
            1 -> { }
            2 -> { }
            4 -> { }
            5 -> { }
        }
    }
}
