/*
 * Lazily yields every descendant of a ViewGroup depth-first, parents before children, excluding
 * the root itself.
 */
package app.views

import android.view.View
import android.view.ViewGroup

fun ChildViewSequence(root: ViewGroup): Sequence<View> = sequence {
    for (i in 0 until root.childCount) {
        val child = root.getChildAt(i)
        yield(child)
        if (child is ViewGroup) yieldAll(ChildViewSequence(child))
    }
}
