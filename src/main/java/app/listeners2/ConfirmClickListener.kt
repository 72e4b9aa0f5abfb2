package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import app.debts.DebtorWithBalance
import com.ixsalia.app.MainActivity
import com.ixsalia.app.ui.debts.DebtsFragment

/** Positive buttons of confirmation dialogs, by kind; 7: share the crash report, then the main screen. */
class ConfirmClickListener(private val kind: Int, private val target: Any, private val payload: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            7 -> {
                val activity = target as MainActivity
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, payload as String)
                activity.startActivity(Intent.createChooser(send, null))
                activity.setupContent()
            }
            // 9: delete the debtor of a debts row
            9 -> {
                val fragment = target as DebtsFragment
                fragment.viewModel.deleteDebtor((payload as DebtorWithBalance).debtor)
            }
        }
    }
}
