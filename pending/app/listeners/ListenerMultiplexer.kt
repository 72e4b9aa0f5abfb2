package app.listeners

import A1.l_2

import com.ixsalia.app.ui.sales.SalesFragment

import java.util.ArrayList

// Mode 0 fans every event out to the callbacks held in [listeners].
class ListenerMultiplexer(val listeners: Any, val mode: Int) : l_2() {
    /**
     * Default mode 0 starts with an empty listener list of capacity 3.
     */
    constructor() : this(ArrayList<l_2>(3), 0)

    override fun b(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (this.mode) {
            0 -> {
                // A listener added or removed during dispatch surfaces as IllegalStateException,
                // so callbacks must not change the list while it is being iterated.
                try {
                    for (listener in (this.listeners as ArrayList<l_2>)) {
                        listener.b(position, positionOffset, positionOffsetPixels)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
        }
    }
    override fun c(position: Int) {
        when (this.mode) {
            // Mode 1 forwards the selected page position to the sales view model.
            1 -> {
                (this.listeners as SalesFragment).salesViewModel.selectPage(position)
            }
            0 -> {
                try {
                    for (listener in (this.listeners as ArrayList<l_2>)) {
                        listener.c(position)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
            else -> {
                (this.listeners as Q4.f_2).b(false)
            }
        }
    }
    /**
     * Modes other than 0 and 2 ignore state changes.
     */
    override fun a(state: Int) {
        when (this.mode) {
            0 -> {
                try {
                    for (listener in (this.listeners as ArrayList<l_2>)) {
                        listener.a(state)
                    }
                } catch (e: java.util.ConcurrentModificationException) {
                    throw java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
            2 -> {
                (this.listeners as Q4.f_2).b(false)
            }
        }
    }
}
