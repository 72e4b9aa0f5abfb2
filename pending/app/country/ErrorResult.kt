package app.country

data class ErrorResult(
    val message: String,
) : BackupResult() {
    /**
     * Prints "Error" rather than the class name.
     */
    override fun toString(): String = "Error(message=$message)"
}
