package app.listeners2

import androidx.lifecycle.Observer

/** Hands each value of an observed LiveData to [callback]; the screens pass their own [kind]. */
class LiveDataObserver(val kind: Int, val callback: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
