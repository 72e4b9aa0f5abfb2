package app.callback

import android.window.OnBackInvokedCallback
import com.google.android.material.motion.MaterialBackHandler

/**
 * Back-invocation callback that forwards to [target]; [kind] selects how the target is invoked.
 */
class BackCallbackAdapter(
    val target: Any,
    val kind: Int
) : OnBackInvokedCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onBackInvoked() {
        // Any kind other than 0 or 1 falls through to Runnable, so target must then implement
        // Runnable or the cast throws.
        when (kind) {
            0 -> (target as MaterialBackHandler).handleBackInvoked()
            1 -> (target as () -> Unit)()
            else -> (target as Runnable).run()
        }
    }
}
