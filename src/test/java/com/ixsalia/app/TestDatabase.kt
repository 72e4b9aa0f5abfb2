package com.ixsalia.app

import com.ixsalia.app.data.db.AppDatabase
import org.robolectric.RuntimeEnvironment

/** Each test gets a fresh app directory: the database singleton of the test before is let go. */
fun resetDatabase() {
    AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).close()
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}
