package app.database

/**
 * Outcome of importing a database file: a full restore, a device sync, or an error.
 */
abstract class BackupResult {
    data class FullRestored(val success: Boolean) : BackupResult()

    data class Synced(val result: SyncResult) : BackupResult()

    data class Error(val message: String) : BackupResult()
}
