package app.listeners2

import android.content.DialogInterface
import android.content.Intent
import com.ixsalia.app.MainActivity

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
        }
    }
}
