package app.listeners2

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import devicesetup.FinishSetupCoroutine
import devicesetup.PendingSetupSelection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import sales.CartFragment
import com.google.firebase.auth.AuthResult
import java.io.File
import app.images.ImageLoader
import com.ixsalia.app.databinding.ProductFormBinding
import java.util.ArrayList

/**
 * Shared result callback; [mode] selects the handler: a new debtor added to a spinner
 * (`0` and `2`), a picked product image (`1`) or a device setup sign-in result
 * (any other value).
 *
 * @param state the debtor list, the image path reference or the [DeviceSetupActivity].
 */
class InvoiceCallbacks(
    val state: Any?,
    val extra: Any?,
    val context: Any?,
    val mode: Int,
) : (Any?) -> Any {

    /**
     * Places the binding in extra and the activity in context, which is the layout the mode 1
     * handler reads.
     */
    constructor(pathRef: Ref.ObjectRef<*>, activity: EditInvoiceActivity, binding: ProductFormBinding) : this(pathRef, binding, activity, 1)

    /**
     * Every branch ends by returning Unit, and the result casts throw if a mode receives the wrong
     * type.
     */
    override fun invoke(result: Any?): Any {
        when (mode) {
            0 -> {
                // EditInvoiceActivity's new-debtor callback
                val newDebtor = result as Debtor
                val debtors = state as ArrayList<Debtor>

                // The debtor is added before the spinner is repopulated, so lastIndex selects the
                // new debtor.
                debtors.add(newDebtor)
                (context as EditInvoiceActivity).populateDebtorSpinner(debtors, extra as Spinner)
                extra.setSelection(debtors.lastIndex)
            }
            1 -> {
                // EditInvoiceActivity's picked or taken product image: kept for the save and shown
                (state as Ref.ObjectRef<String?>).element = result as String
                ImageLoader.load((extra as ProductFormBinding).imagePicker, result, null)
            }
            2 -> {
                // CartFragment's new-debtor callback
                val newDebtor = result as Debtor
                val debtors = state as ArrayList<Debtor>

                debtors.add(newDebtor)
                (context as CartFragment).populateDebtorSpinner(debtors, extra as Spinner)
                extra.setSelection(debtors.lastIndex)
            }
            else -> {
                // DeviceSetupActivity's sign-in result
                val signInResult = result as AuthResult
                val parent = state as DeviceSetupActivity
                val option = signInResult.user
                // With no option, the pending selection is cleared, Continue is disabled, and no
                // setup coroutine starts.
                if (option == null) {
                    parent.pendingSetup = null
                    parent.updateContinueButton(false)
                    Toast.makeText(parent, parent.getString(R.string.default_device_not_ready), Toast.LENGTH_SHORT).show()
                    return Unit
                }
                val account = extra as GoogleSignInAccount
                val captured = context as PendingSetupSelection
                // Runs on the activity's lifecycleScope, so the setup is cancelled if the activity
                // is destroyed.
                parent.lifecycleScope.launch {
                    FinishSetupCoroutine(parent, captured, option, account).invoke()
                }
            }
        }
        return Unit
    }
}
