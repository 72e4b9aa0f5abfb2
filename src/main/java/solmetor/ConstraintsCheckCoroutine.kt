package solmetor

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт первое состояние, отличное от ConstraintsMet,
 * либо ConstraintsMet, если все ограничения выполнены.
 */
internal suspend fun FlowCollector<ConstraintsState>.checkConstraints(
    states: Array<ConstraintsState>
) {
    // Array order decides which blocking state is reported; an empty array yields ConstraintsMet.
    val firstBlocked = states.firstOrNull { state ->
        state != ConstraintsMet
    } ?: ConstraintsMet

    emit(firstBlocked)
}
