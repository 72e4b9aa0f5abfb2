package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import com.ixsalia.app.ui.invoice.InvoiceViewActivity

/** "Print" after an edited invoice is saved (kind 0): opens its invoice and closes the editor. */
class PrintInvoiceListener(val kind: Int, val activity: EditInvoiceActivity, val invoiceRef: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.startActivity(Intent(activity, InvoiceViewActivity::class.java).putExtra("invoiceRef", invoiceRef))
        activity.finish()
    }
}
