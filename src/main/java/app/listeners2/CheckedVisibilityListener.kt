/*
 * Swaps between a debtor-picker section and a free-text name field when a check box changes.
 * Checked shows the picker and hides the field. Unchecked does the reverse and sets the shared
 * selection holder to null, so a debtor chosen earlier is dropped once the box is cleared.
 */
package app.listeners2

import android.widget.CompoundButton
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.data.db.entity.Debtor
import kotlin.jvm.internal.Ref

class CheckedVisibilityListener(private val detailsLayout: LinearLayout, private val inputLayout: TextInputLayout, private val selectionHolder: Ref.ObjectRef<Debtor?>, private val caseIndex: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(btn: CompoundButton?, checked: Boolean) {
        // Both branches run the same three steps, so every caseIndex value gives the same show,
        // hide and clear behaviour.
        when (caseIndex) {
            0 -> {
                detailsLayout.visibility = if (checked) android.view.View.VISIBLE else android.view.View.GONE
                inputLayout.visibility = if (checked) android.view.View.GONE else android.view.View.VISIBLE
                if (!checked) {
                    selectionHolder.element = null
                }
            }
            else -> {
                detailsLayout.visibility = if (checked) android.view.View.VISIBLE else android.view.View.GONE
                inputLayout.visibility = if (checked) android.view.View.GONE else android.view.View.VISIBLE
                if (!checked) {
                    selectionHolder.element = null
                }
            }
        }
    }
}
