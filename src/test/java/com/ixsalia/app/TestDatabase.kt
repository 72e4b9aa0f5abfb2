package com.ixsalia.app

import androidx.core.content.FileProvider
import com.ixsalia.app.data.db.AppDatabase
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
