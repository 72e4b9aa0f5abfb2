package com.ixsalia.app

import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.ixsalia.app.data.db.AppDatabase
import java.security.Permission
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment

/**
 * Each test gets a fresh app directory: the database singleton of the test before is let go, and
 * so are FileProvider's cached roots (they point into the directory of the test before).
 */
fun resetDatabase() {
    AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).close()
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/**
 * WorkManager running its work at once on the calling thread, set as the app's instance (Robolectric
 * starts no content provider, so WorkManager's start-up provider doesn't run).
 */
fun directWorkManager(): WorkManagerImpl {
    val direct = Executor { it.run() }
    return TestWorkManagerImpl(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(direct).build(), WorkManagerTaskExecutor(direct))
        .also { WorkManagerImpl.setDelegate(it) }
}

/** Runs [block] with a [directWorkManager], let go afterwards. */
fun withDirectWorkManager(block: (WorkManagerImpl) -> Unit) {
    val workManager = directWorkManager()
    try {
        block(workManager)
    } finally {
        WorkManagerImpl.setDelegate(null)
        workManager.closeDatabase()
    }
}

private class ExitStopped : SecurityException()

/** Set once the code run by [withExitStopped] asked to end the process. */
var exitAsked = false

/** Runs [block] with the process's exit stopped (the app's restart ends it): the exit throws instead. */
@Suppress("DEPRECATION", "removal")
fun <T> withExitStopped(block: () -> T): T {
    exitAsked = false
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkPermission(perm: Permission, context: Any?) {}
        override fun checkExit(status: Int) {
            exitAsked = true
            throw ExitStopped()
        }
    })
    try {
        return block()
    } finally {
        System.setSecurityManager(null)
    }
}
