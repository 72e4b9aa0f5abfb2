package app.ui

import android.content.DialogInterface
import com.ixsalia.app.MainActivity

/** MainActivity's dialog buttons: 1 the crash report read, on to the main screen; 2 a startup error, the app closes. */
class DialogButtonListener(private val activity: MainActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> activity.setupContent()
            else -> activity.finish()
        }
    }
}
