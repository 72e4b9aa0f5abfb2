/*
 * When an animation ends, puts a toolbar and a bottom navigation bar back at rest: no vertical
 * offset, full opacity, the toolbar at the given fixed height and the navigation bar wrapping its
 * content.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView

class ToolbarAnimationEndListener(
    private val toolbar: Toolbar,
    private val height: Int,
    private val bottomNavigation: BottomNavigationView,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        toolbar.translationY = 0f
        toolbar.alpha = 1f
        // The labelled this picks the listener's height over LayoutParams.height, and reassigning
        // layoutParams makes the view lay out again at the new size.
        toolbar.layoutParams = toolbar.layoutParams.apply { this.height = this@ToolbarAnimationEndListener.height }

        bottomNavigation.translationY = 0f
        bottomNavigation.alpha = 1f
        bottomNavigation.layoutParams = bottomNavigation.layoutParams.apply {
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
