package app.main

import com.ixsalia.app.MainActivity

/** Actions run for MainActivity; 2: the lock was passed, the overlay goes. */
class MainActivityAction(private val activity: MainActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> activity.overlayView?.let {
                (it.parent as? android.view.ViewGroup)?.removeView(it)
                activity.overlayView = null
            }
        }
    }
}
