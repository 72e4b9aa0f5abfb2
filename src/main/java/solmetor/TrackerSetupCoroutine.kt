package solmetor

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Собирает состояния всех применимых к WorkSpec контроллеров,
 * сводит их в одно состояние и сообщает слушателю о каждом изменении.
 */
suspend fun TrackerSetup(
    tracker: ConstraintsTracker,
    workSpec: WorkSpec?,
    onConstraintChanged: OnConstraintsStateChangedListener
) {
    // Only controllers that accept this WorkSpec are tracked; a null WorkSpec throws
    // NullPointerException at the first controller asked.
    val applicableControllers = tracker.controllers.filter { controller ->
        controller.hasConstraint(workSpec!!)
    }

    val mapped = applicableControllers.map { controller ->
        controller.track(workSpec!!.constraints)
    }

    // combineTransform emits only after every flow has emitted once, and with no applicable
    // controllers it emits nothing. distinctUntilChanged then drops repeated states.
    val combinedControllers = combineTransform<ConstraintsState, ConstraintsState>(
        mapped
    ) { states: Array<ConstraintsState> ->
        checkConstraints(states)
    }.distinctUntilChanged()

    val listener = FlowCollectorAdapter(
        onConstraintChanged = onConstraintChanged,
        workSpec = workSpec
    )

    // Suspends until all tracked flows complete or the job is cancelled.
    combinedControllers.collect(collector = listener)
}
