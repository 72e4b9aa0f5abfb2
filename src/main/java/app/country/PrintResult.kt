package app.country

/** Outcome of sending a bitmap to a Bluetooth printer. */
abstract class PrintResult {
    object Success : PrintResult()

    data class Error(val message: String) : PrintResult()
}
