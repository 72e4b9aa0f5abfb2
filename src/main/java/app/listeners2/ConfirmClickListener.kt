package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.products.actions.DeleteProductAction
import com.ixsalia.app.MainActivity
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import kotlinx.coroutines.launch

/**
 * Positive buttons of confirmation dialogs, by kind; 2: delete a product of the products screen;
 * 7: share the crash report, then the main screen.
 */
class ConfirmClickListener(private val kind: Int, private val target: Any, private val payload: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                val fragment = target as ProductsFragment
                fragment.lifecycleScope.launch { DeleteProductAction(fragment.viewModel, payload as Product)() }
            }
            7 -> {
                val activity = target as MainActivity
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, payload as String)
                activity.startActivity(Intent.createChooser(send, null))
                activity.setupContent()
            }
        }
    }
}
