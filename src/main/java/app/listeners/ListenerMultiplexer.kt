/*
 * Adapts ViewPager2 page callbacks in one of two modes. In mode 0, listeners is a list of
 * callbacks and every event is forwarded, in list order, to each of them. In mode 1, listeners is
 * a SalesFragment and only page selection is handled, by selecting the cart at that position. The
 * no-argument constructor builds mode 0 with an empty list of initial capacity 3.
 */
package app.listeners

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.ixsalia.app.ui.sales.SalesFragment

import java.util.ArrayList

// Mode 0 fans every event out to the callbacks held in [listeners].
class ListenerMultiplexer(val listeners: Any, val mode: Int) : OnPageChangeCallback() {
    constructor() : this(ArrayList<OnPageChangeCallback>(3), 0)

    /**
     * Only mode 0 handles scrolling; mode 1 ignores these events.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (this.mode) {
            0 -> {
                try {
                    // Adding or removing callbacks while this loop runs triggers
                    // ConcurrentModificationException, which is rethrown as IllegalStateException
                    // so the misuse is reported clearly.
                    for (listener in (this.listeners as ArrayList<OnPageChangeCallback>)) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
        }
    }
    override fun onPageSelected(position: Int) {
        when (this.mode) {
            1 -> {
                (this.listeners as SalesFragment).salesViewModel.selectCart(position)
            }
            0 -> {
                try {
                    for (listener in (this.listeners as ArrayList<OnPageChangeCallback>)) {
                        listener.onPageSelected(position)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
        }
    }
    /**
     * Modes other than 0 ignore state changes.
     */
    override fun onPageScrollStateChanged(state: Int) {
        when (this.mode) {
            0 -> {
                try {
                    for (listener in (this.listeners as ArrayList<OnPageChangeCallback>)) {
                        listener.onPageScrollStateChanged(state)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
        }
    }
}
