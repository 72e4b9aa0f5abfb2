package app.ui

import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The device is set up: the database is opened off the main thread, then the crash report or the main screen. */
class DeviceSetupCoroutine(
    private val completion: Continuation<*>?,
    private val app: IxsaLiaApp,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { app.repository.getSettings() }
        activity.showCrashReport()
    }
}
