/*
 * A backup outcome wrapping a sync result, printed as Synced(result=...).
 */
package app.country

import app.database.BackupResult
import app.database.SyncResult

data class SyncedResult(
    val result: SyncResult,
) : BackupResult() {
    override fun toString(): String = "Synced(result=$result)"
}
