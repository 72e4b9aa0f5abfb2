package app.listeners2

import android.content.DialogInterface
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

/**
 * The edit screen's negative buttons: kind 0 cancels the new-product form and scans again, kind 1
 * closes the editor after a save.
 */
class CancelClickListener(val activity: EditInvoiceActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 1) activity.finish() else if (activity.scanMode) activity.barcodeHelper?.startCamera()
    }
}
