package app.ui

import androidx.room.util.performSuspending
import app.listeners2.EntityQueryFunction
import com.ixsalia.app.IxsaLiaApp

// Read-only query, outside a transaction.
suspend fun loadGoogleUser(app: IxsaLiaApp) =
    performSuspending(app.repository.googleUserDao.db, true, false, EntityQueryFunction(11))
