package solmetor

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet as NoneConstraint
import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт первое состояние, отличное от NoneConstraint,
 * либо NoneConstraint, если все ограничения выполнены.
 */
internal suspend fun FlowCollector<ConstraintsState>.checkConstraints(
    states: Array<ConstraintsState>
) {
    // Array order decides which blocking state is reported; an empty array yields NoneConstraint.
    val firstBlocked = states.firstOrNull { state ->
        state != NoneConstraint
    } ?: NoneConstraint

    emit(firstBlocked)
}
