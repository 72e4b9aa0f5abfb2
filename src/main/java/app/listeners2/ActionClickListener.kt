package app.listeners2

import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import sales.CartFragment

/**
 * "Add debtor" in a payment dialog, by kind: opens a dialog for the new debtor's name and phone;
 * its OK button is wired when shown (kind 2, the sales cart: DialogOnShowListener kind 2), and the
 * stored debtor is added to [debtors] and selected in [spinner].
 */
class ActionClickListener(val target: Any, val debtors: ArrayList<Debtor>, val spinner: Spinner, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = when (kind) {
            0 -> target as EditInvoiceActivity
            2 -> (target as CartFragment).requireContext()
            else -> throw IllegalArgumentException("kind $kind")
        }
        val nameInput = TextInputEditText(context)
        val phoneInput = TextInputEditText(context).apply { inputType = InputType.TYPE_CLASS_PHONE }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, 0)
            addView(TextInputLayout(context).apply { hint = context.getString(R.string.debtor_name); addView(nameInput) })
            addView(TextInputLayout(context).apply { hint = context.getString(R.string.debtor_phone); addView(phoneInput) })
        }
        val dialog = MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_IxsaLia_Dialog)
            .setTitle(context.getString(R.string.add_debtor))
            .setView(form)
            .setPositiveButton(context.getString(R.string.ok), null)
            .setNegativeButton(context.getString(R.string.cancel), null)
            .create()
        // The edit screen's pay-bill dialog (0) and the sales cart's (2): the new debtor is saved,
        // appended and selected.
        dialog.setOnShowListener(
            if (kind == 0) DialogOnShowListener(InvoiceCallbacks(debtors, spinner, target, 0), nameInput, phoneInput, target, dialog)
            else DialogOnShowListener(nameInput, dialog, phoneInput, target as CartFragment, InvoiceCallbacks(debtors, spinner, target, 2))
        )
        dialog.show()
    }
}
