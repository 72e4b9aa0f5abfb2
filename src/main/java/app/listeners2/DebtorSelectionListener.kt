/*
 * Spinner listener that mirrors the chosen debtor into a shared reference and copies its name into
 * a text field. A position outside the item list, or no selection at all, clears the reference.
 */
package app.listeners2

import android.view.View
import android.widget.AdapterView
import com.google.android.material.textfield.TextInputEditText
import com.ixsalia.app.data.db.entity.Debtor
import kotlin.jvm.internal.Ref

class DebtorSelectionListener(
    private val spinnerItems: ArrayList<Debtor>,
    private val selectedDebtorRef: Ref.ObjectRef<Debtor?>,
    private val nameInput: TextInputEditText,
    private val mode: Int
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                // The bounds check covers an adapter whose size differs from spinnerItems:
                // position 3 with two items clears the reference, and the text field keeps its
                // last text.
                if (position >= 0 && position < spinnerItems.size) {
                    selectedDebtorRef.element = spinnerItems[position]
                    nameInput.setText(selectedDebtorRef.element?.name ?: "")
                } else {
                    selectedDebtorRef.element = null
                }
            }

            else -> {
                if (position >= 0 && position < spinnerItems.size) {
                    selectedDebtorRef.element = spinnerItems[position]
                    nameInput.setText(selectedDebtorRef.element?.name ?: "")
                } else {
                    selectedDebtorRef.element = null
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selectedDebtorRef.element = null
    }
}
