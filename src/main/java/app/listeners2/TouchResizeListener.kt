/*
 * Lets the user drag a handle that moves the guideline splitting a screen into two panels, for
 * either the invoice editor or the sales fragment. A down event highlights the handle. Each move
 * turns the finger's screen height into a guide percent on the panel's layout params. Up or cancel
 * restores the handle. Only the sales mode saves the final position, launching a settings save on
 * the settings view model's scope with the value read back from the layout params.
 */
package app.listeners2

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import app.settings.handlers.SaveSalesPanelCoroutine
import com.ixsalia.app.R
import com.ixsalia.app.ui.sales.SalesFragment
import kotlinx.coroutines.launch

/**
 * Upper bound, in milliseconds, of the time since the last release within which the
 * pressed flag is kept.
 */
internal const val TAP_RELEASE_TIMEOUT_MS = 300L

/**
 * Shared touch handler: mode `0` drags the split of [EditInvoiceActivity], mode `1` drags the
 * split of [SalesFragment] and saves it on release, other modes leave the touch unhandled.
 */
class TouchResizeListener(val target: Any, val mode: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The split position is the touch height relative to the root, clamped to 0.2..0.8.
        return when (mode) {
            0 -> when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val activity = target as EditInvoiceActivity
                    activity.binding.handle.setBackgroundResource(R.drawable.v_handle_active)
                    // Returning true for the down event claims the gesture, so the following move
                    // and up events reach this listener.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val activity = target as EditInvoiceActivity
                    val h = activity.binding.root.height
                    // Before layout the root height can be 0. The event is still consumed, but no
                    // division is done, which avoids an infinite or NaN bias.
                    if (h <= 0) {
                        true
                    } else {
                        val loc = IntArray(2)
                        activity.binding.root.getLocationOnScreen(loc)
                        // Example: root top at screen y 100, height 1000 and rawY 850 give
                        // (850-100)/1000 = 0.75; rawY 50 gives -0.05, which is raised to 0.2.
                        var bias = (event.rawY - loc[1]) / h
                        if (bias < 0.2f) bias = 0.2f
                        if (bias > 0.8f) bias = 0.8f
                        val lp = activity.binding.panel.layoutParams as ConstraintLayout.LayoutParams
                        lp.guidePercent = bias
                        // Assigning the params back makes the layout pick up the new guide
                        // percent.
                        activity.binding.panel.layoutParams = lp
                        true
                    }
                }
                // The editor restores the handle on release but does not store the position.
                MotionEvent.ACTION_UP -> {
                    val activity = target as EditInvoiceActivity
                    activity.binding.handle.setBackgroundResource(R.drawable.v_handle)
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    val activity = target as EditInvoiceActivity
                    activity.binding.handle.setBackgroundResource(R.drawable.v_handle)
                    true
                }
                else -> false
            }
            1 -> when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val fragment = target as SalesFragment
                    // binding is nullable on the fragment and is asserted non-null here for each
                    // event.
                    fragment.binding!!.handle.setBackgroundResource(R.drawable.v_handle_active)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val fragment = target as SalesFragment
                    val b = fragment.binding!!
                    val h = b.root.height
                    if (h <= 0) {
                        true
                    } else {
                        val loc = IntArray(2)
                        b.root.getLocationOnScreen(loc)
                        var bias = (event.rawY - loc[1]) / h
                        if (bias < 0.2f) bias = 0.2f
                        if (bias > 0.8f) bias = 0.8f
                        val lp = b.panel.layoutParams as ConstraintLayout.LayoutParams
                        lp.guidePercent = bias
                        b.panel.layoutParams = lp
                        true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val fragment = target as SalesFragment
                    val b = fragment.binding!!
                    b.handle.setBackgroundResource(R.drawable.v_handle)
                    val lp = b.panel.layoutParams as ConstraintLayout.LayoutParams
                    val vm = fragment.settingsViewModel
                    // The saved bias is what the last move left in the layout params, already
                    // within 0.2 to 0.8. If no move happened, it is the layout's own value.
                    val bias = lp.guidePercent
                    vm.viewModelScope.launch {
                        SaveSalesPanelCoroutine(vm, bias).invoke()
                    }
                    true
                }
                else -> false
            }
            else -> false
        }
    }
}
