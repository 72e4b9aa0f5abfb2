/*
 * Runs EntityQueryFunction(12) on the Google user DAO's Room database as a suspending call.
 */
package app.ui

import androidx.room.util.performSuspending
import app.listeners2.EntityQueryFunction
import com.ixsalia.app.IxsaLiaApp

// Writable, runs inside a transaction.
suspend fun clearCache(app: IxsaLiaApp) {
    performSuspending(app.repository.googleUserDao.db, false, true, EntityQueryFunction(12))
}
