package app.listeners2

import android.content.DialogInterface
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The edit screen's new-product form closed: an image picked for a product that was not saved is
 * deleted, and scanning goes on (RefreshOnDismissListener).
 */
class TempFileDismissListener(val savedRef: Ref.BooleanRef, val imageRef: Ref.ObjectRef<String?>, val activity: EditInvoiceActivity, val kind: Int) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.callbacks = null
        val path = imageRef.element
        if (!savedRef.element && !path.isNullOrBlank()) runCatching { File(path).delete() }
        RefreshOnDismissListener(activity, kind).onDismiss(dialog)
    }
}
