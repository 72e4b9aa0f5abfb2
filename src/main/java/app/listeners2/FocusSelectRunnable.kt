package app.listeners2

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Posted when the edit screen's quantity dialog shows: selects the quantity and opens the keyboard. */
class FocusSelectRunnable(val editText: EditText, val context: Context) : Runnable {
    override fun run() {
        editText.selectAll()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
