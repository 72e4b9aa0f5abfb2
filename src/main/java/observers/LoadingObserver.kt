package observers

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.animation.doOnEnd
import com.ixsalia.app.MainActivity
import com.ixsalia.app.ui.sales.SalesFragment
import kotlin.jvm.internal.Ref

/**
 * Kind 3, the sales screen: SalesViewModel's loading flag (flipped by pressing the cart number)
 * hides MainActivity's toolbar and bottom bar (true) or shows them again (false). [previous] holds
 * the last state applied; a repeated value changes nothing. SalesFragment.onDestroyView shows the
 * bars again.
 */
class LoadingObserver(val kind: Int, val fragment: SalesFragment, val previous: Ref.BooleanRef) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val hide = value as Boolean? ?: false
        if (hide == previous.element) return
        previous.element = hide
        val main = fragment.activity as? MainActivity ?: return
        val bars = listOf<View>(main.binding.toolbar, main.binding.bottomNav)
        main.navAnimator?.cancel()
        main.navHidden = hide
        bars.forEach { it.visibility = View.VISIBLE }
        val animator = AnimatorSet()
        animator.playTogether(bars.map { ObjectAnimator.ofFloat(it, View.ALPHA, if (hide) 0f else 1f) })
        animator.duration = 200
        animator.doOnEnd { if (main.navHidden) bars.forEach { it.visibility = View.GONE } }
        main.navAnimator = animator
        animator.start()
    }
}
