package app.data.dao

import androidx.room.RoomDatabase
import com.ixsalia.app.data.db.entity.GoogleUser

/**
 * The signed-in user, row id 1. Reads and the sign-out delete run on db with
 * EntityQueryFunction 11 and 12.
 */
interface GoogleUserDao {
    val db: RoomDatabase

    suspend fun upsert(user: GoogleUser)
}
