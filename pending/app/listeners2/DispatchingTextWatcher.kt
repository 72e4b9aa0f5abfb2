package app.listeners2

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.ui.debts.DebtsFragment
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.ui.sales.SalesFragment

/**
 * kind fixes the target's type: 0 EditInvoiceActivity, 1 ProductsFragment, 2 SalesFragment, 3
 * TextInputLayout, 4 SearchView, anything else DebtsFragment. A mismatched target throws
 * ClassCastException on the first callback.
 */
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

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            // Null text becomes an empty query, which clears the search rather than leaving it
            // unchanged.
            0 -> { (target as EditInvoiceActivity).viewModel.searchQuery.value = s?.toString() ?: "" }
            1 -> { (target as ProductsFragment).viewModel.searchQuery.value = s?.toString() ?: "" }
            2 -> { (target as SalesFragment).salesViewModel.searchQuery.value = s?.toString() ?: "" }
            3 -> Unit
            4 -> {
                val searchView = target as SearchView
                // The query is read back from the search field itself rather than from s.
                searchView.mUserQuery = searchView.mSearchSrcTextView.text
                val empty = TextUtils.isEmpty(searchView.mUserQuery)
                searchView.updateSubmitButton(!empty)
                // Voice button shows only when enabled, expanded and the query is empty
                var visibility = View.GONE
                // The go button is hidden whenever the voice button is shown, so the two never
                // appear together.
                if (searchView.mVoiceButtonEnabled && !searchView.isIconified && empty) {
                    searchView.mGoButton.visibility = View.GONE
                    visibility = View.VISIBLE
                }
                searchView.mVoiceButton.visibility = visibility
                searchView.updateCloseButton()
                searchView.updateSubmitArea()
                s!!.toString()
            }
            else -> { (target as DebtsFragment).viewModel.searchQuery.value = s?.toString() ?: "" }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> { }
            1 -> { }
            2 -> { }
            3 -> {
                val layout = target as TextInputLayout
                // The label does not animate while saved state is being restored.
                layout.updateLabelState(!layout.restoringSavedState, false)
                if (layout.isCounterEnabled) { layout.updateCounter(s) }
                if (layout.placeholderEnabled) { layout.updatePlaceholderText(s) }
            }
            4 -> { }
            5 -> { }
        }
    }
}
