/*
 * Shows the main activity's toolbar at its dimension height and the bottom navigation sized to its
 * content.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R

/** Kind 1: the toolbar and the bottom navigation shown at full size. */
class ToolbarRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        val toolbar = activity.binding.toolbar
        toolbar.visibility = View.VISIBLE
        // Assigning layoutParams back makes the view lay itself out again with the new height.
        toolbar.layoutParams = toolbar.layoutParams.apply { height = activity.resources.getDimensionPixelSize(R.dimen.toolbar_height) }
        val bottomNav = activity.binding.bottomNav
        bottomNav.visibility = View.VISIBLE
        bottomNav.layoutParams = bottomNav.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
}
