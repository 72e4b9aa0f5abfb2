/*
 * Adapts a Flow collector to the WorkManager listener, passing on each emitted ConstraintsState
 * together with the fixed WorkSpec.
 */
package solmetor

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт каждое собранное состояние ограничений слушателю вместе с WorkSpec.
 */
internal class FlowCollectorAdapter(
    private val onConstraintChanged: OnConstraintsStateChangedListener,
    private val workSpec: WorkSpec?
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Throws NullPointerException if workSpec is null and ClassCastException if the value is
        // not a ConstraintsState.
        onConstraintChanged.onConstraintsStateChanged(workSpec!!, value as ConstraintsState)
    }
}
