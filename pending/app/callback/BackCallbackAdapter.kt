package app.callback

import android.window.OnBackInvokedCallback
import g.x

/**
 * Back-invocation callback that forwards to [target]; [kind] selects how the target is invoked.
 */
class BackCallbackAdapter(
    val target: Any,
    val kind: Int
) : OnBackInvokedCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onBackInvoked() {
        // Any kind other than 0, 1 or 2 falls through to Runnable, so target must then implement
        // Runnable or the cast throws.
        when (kind) {
            0 -> (target as NavigationRequestHandler.CallbackTarget).onBackRequested()
            1 -> (target as () -> Unit)()
            2 -> (target as x).E()
            else -> (target as Runnable).run()
        }
    }
}
