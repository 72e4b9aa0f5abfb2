/*
 * A failed backup outcome; its toString shows only the message.
 */
package app.country

import app.database.BackupResult

data class ErrorResult(
    val message: String,
) : BackupResult() {
    override fun toString(): String = "Error(message=$message)"
}
