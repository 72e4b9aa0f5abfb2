/*
 * Room entity keeping one Google account's uid, email and photo URL in a single row with id 1.
 */
package com.ixsalia.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "google_user")
data class GoogleUser(
    @PrimaryKey val id: Int = 1, // Single user row
    val uid: String = "",
    val email: String = "",
    val photoUrl: String = ""
)
