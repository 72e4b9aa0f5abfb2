package app.listeners2

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.ixsalia.app.data.db.entity.Debtor
import kotlin.jvm.internal.Ref

/**
 * Wires the payment dialog's OK button, once shown, to [DebtConfirmClickListener] with the same
 * arguments, so that a refused amount leaves the dialog open.
 */
class DialogShowListener(
    val originalAmount: Double,
    val mode: Int,
    val debtorCheckBox: MaterialCheckBox,
    val amountInput: TextInputEditText,
    val nameInput: TextInputEditText,
    val dialog: AlertDialog,
    val target: Any,
    val debtorRef: Ref.ObjectRef<Debtor?>,
) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            DebtConfirmClickListener(originalAmount, mode, debtorCheckBox, amountInput, nameInput, dialog, target, debtorRef)
        )
    }
}
