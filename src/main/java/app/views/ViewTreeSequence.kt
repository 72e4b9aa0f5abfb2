package app.views

import android.view.View
import android.view.ViewGroup

/** Lazy depth-first walk of a View subtree (root + all descendants). */
fun ViewTreeSequence(view: View): Sequence<View> = sequence {
    // The root is yielded first, so the sequence is never empty.
    yield(view)
    if (view is ViewGroup) yieldAll(ChildViewSequence(view))
}
