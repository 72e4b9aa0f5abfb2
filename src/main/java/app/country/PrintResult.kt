package app.country

/**
 * Outcome of a Bluetooth print ([sendBitmap]): [Success], whose one instance is
 * [PrintSuccess.INSTANCE], or [Error] with its message.
 */
abstract class PrintResult {
    abstract class Success : PrintResult()

    class Error(val message: String) : PrintResult()
}

/** The names under which the invoice print tasks test the result. */
typealias Success = PrintResult.Success
typealias ErrorState = PrintResult.Error
