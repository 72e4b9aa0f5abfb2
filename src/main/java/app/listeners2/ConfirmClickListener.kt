/*
 * Dispatches a confirmation dialog's positive button by kind. It casts target to the screen that
 * built the dialog and payload to that kind's item, so a mismatched pair throws
 * ClassCastException. Any other kind does nothing.
 */
package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.products.actions.DeleteProductAction
import app.viewmodel.deleteSale
import com.ixsalia.app.MainActivity
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.ui.reports.ReportsFragment
import kotlinx.coroutines.launch
import app.debts.DebtorWithBalance
import com.ixsalia.app.ui.debts.DebtsFragment

/**
 * Positive buttons of confirmation dialogs, by kind; 2: delete a product (products screen);
 * 4: delete a sale (reports); 7: share the crash report, then the main screen.
 */
class ConfirmClickListener(private val kind: Int, private val target: Any, private val payload: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                val fragment = target as ProductsFragment
                // The delete runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment's lifecycle is destroyed before it finishes.
                fragment.lifecycleScope.launch { DeleteProductAction(fragment.viewModel, payload as Product)() }
            }
            4 -> {
                val viewModel = (target as ReportsFragment).viewModel
                // Only the sale's invoiceRef is passed, and the delete runs in viewModelScope,
                // which is tied to the view model rather than to the fragment.
                viewModel.viewModelScope.launch { viewModel.deleteSale((payload as Sale).invoiceRef) }
            }
            7 -> {
                val activity = target as MainActivity
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, payload as String)
                // A null title gives the chooser's default. Because startActivity returns at once,
                // setupContent runs without waiting for the share to finish.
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
