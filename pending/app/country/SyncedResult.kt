package app.country

data class SyncedResult(
    val result: SyncResult,
) : BackupResult() {
    /**
     * Prints "Synced" rather than the class name.
     */
    override fun toString(): String = "Synced(result=$result)"
}
