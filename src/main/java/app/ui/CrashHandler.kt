package app.ui

import android.app.Application
import android.util.Log
import java.io.File

/** Writes the stack trace of an uncaught exception to last_crash.txt, then hands it on. */
class CrashHandler(
    private val app: Application,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            File(app.filesDir, "last_crash.txt").writeText("Thread: ${thread.name}\n${Log.getStackTraceString(throwable)}")
        } catch (e: Exception) {
            Log.e("CrashHandler", "Could not write the crash report", e)
        }
        previous?.uncaughtException(thread, throwable)
    }
}
