/*
 * Holds one current value that many suspended collectors can observe, with later writes replacing
 * earlier ones. The value lives in an atomic cell, and null is stored as the A6.c_2.b marker.
 * Writers go through i(), which updates the value under the lock and then walks the slot array to
 * mark or resume each collector. Collectors run in a(), which emits the value whenever it changes
 * and otherwise parks a continuation in their slot. A sequence counter in d lets a single writer
 * deliver while concurrent writers only bump the count.
 */
package z6

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlinx.atomicfu.atomic

class E_2<T>(
    initialState: Any // A6.c_2.b stands for null
) : A6.b_2<F_2>(), u_2<T>, f_2<T>, A6.p_2<T> {
    private val _state = atomic(initialState)

    // odd while an update is being delivered to the slots
    @JvmField
    var d = 0

    override val value: T
        @Suppress("UNCHECKED_CAST")
        get() {
            val state = _state.value
            // Turns the stored marker back into null, so a stored null reads as null.
            return (if (state === A6.c_2.b) null else state) as T
        }

    fun h(value: T) {
        // Passing null as expected state makes the write unconditional.
        i(null, value ?: A6.c_2.b)
    }

    override suspend fun c(value: T) {
        h(value)
    }

    override suspend fun a(collector: g_2<T>): Nothing {
        val slot = d()
        try {
            val job: w6.e0_2? = coroutineContext[w6.y_2.b]
            var oldState: Any? = null
            while (true) {
                // oldState starts as null and a stored state is never null, so the first pass
                // always emits.
                val newState = _state.value
                // Cancellation is checked on every pass, so a cancelled job stops the loop before
                // it emits again.
                if (job != null && !job.isActive) {
                    throw job.getCancellationException()
                }
                // equal values are emitted only once
                if (oldState == null || oldState != newState) {
                    @Suppress("UNCHECKED_CAST")
                    collector.c((if (newState === A6.c_2.b) null else newState) as T)
                    oldState = newState
                }
                // A_2.c marks an update posted since the last check: go on without suspending
                if (slot.a.getAndSet(A_2.b)!! === A_2.c) {
                    continue
                }
                suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
                    val cont = w6.m_2<Unit>(1, uCont.intercepted())
                    cont.s()
                    // park the continuation in the slot unless an update came in meanwhile
                    if (!slot.a.compareAndSet(A_2.b, cont)) {
                        cont.resume(Unit)
                    }
                    cont.r()
                }
            }
        } finally {
            g(slot)
        }
    }

    override fun b(context: CoroutineContext, capacity: Int, onBufferOverflow: y6.a): f_2<T> =
        // already conflated for these parameters, so no fusion is needed
        if ((capacity in 0..1 || capacity == -2) && onBufferOverflow == y6.a.DROP_OLDEST) {
            this
        } else {
            A_2.e(this, context, capacity, onBufferOverflow)
        }

    override fun e(): F_2 = F_2()

    override fun f(): Array<F_2?> = arrayOfNulls(2)

    fun i(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<F_2?>?
        synchronized(this) {
            val oldState = _state.value
            // A non-null expectedState makes this a compare-and-set that fails when the current
            // value differs.
            if (expectedState != null && oldState != expectedState) return false
            // An equal value is treated as success and wakes nobody.
            if (oldState == newState) return true
            _state.value = newState
            curSequence = d
            // Example: d is 1 while a writer delivers, and a second writer moves it to 3 and
            // returns; the first writer then sees 3 != 1, rereads the slots and delivers again,
            // and finally sets d to 4.
            if (curSequence and 1 != 0) {
                // another call is already delivering updates and will pick this one up
                d = curSequence + 2
                return true
            }
            curSequence++
            d = curSequence
            curSlots = a_2
        }
        // wake the collectors outside the lock, repeating while further updates arrive
        while (true) {
            val slots = curSlots
            if (slots != null) {
                for (slot in slots) {
                    if (slot == null) continue
                    val pending = slot.a
                    while (true) {
                        // A null slot value ends the work for that slot without changing it.
                        val old = pending.get() ?: break
                        if (old === A_2.c) break
                        // An idle slot is marked A_2.c, so its collector skips its next
                        // suspension.
                        if (old === A_2.b) {
                            if (pending.compareAndSet(old, A_2.c)) break
                        } else if (pending.compareAndSet(old, A_2.b)) {
                            @Suppress("UNCHECKED_CAST")
                            (old as w6.m_2<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }
            synchronized(this) {
                // Setting d to an even value ends delivery; if d moved, another write came in and
                // the loop runs again.
                if (d == curSequence) {
                    d = curSequence + 1
                    return true
                }
                curSlots = a_2
                curSequence = d
            }
        }
    }
}
