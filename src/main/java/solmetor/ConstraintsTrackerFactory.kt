/*
 * Starts constraint tracking for a WorkSpec in a new coroutine on the given dispatcher and returns
 * that coroutine's Job to the caller.
 */
package solmetor

import androidx.work.Logger
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Запускает отслеживание ограничений WorkSpec в отдельной Job
 * на заданном диспетчере и возвращает эту Job.
 */
object ConstraintsTrackerFactory {
    val TAG: String = Logger.tagWithPrefix("SolmeTorTracker")

    fun launchTracking(
        tracker: ConstraintsTracker,
        workSpec: WorkSpec?,
        dispatcher: CoroutineDispatcher,
        onConstraintsStateChangedListener: OnConstraintsStateChangedListener
    ): Job {
        // This Job is the coroutine's parent, so cancelling the returned Job stops TrackerSetup
        // and its flow collection.
        val job = Job()
        CoroutineScope(dispatcher + job).launch {
            TrackerSetup(tracker, workSpec, onConstraintsStateChangedListener)
        }
        return job
    }
}
