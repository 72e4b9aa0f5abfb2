package app.country

import android.content.Context
import android.graphics.Bitmap

/** The app's entry to print a bitmap on the Bluetooth printer at a MAC address. */
object BluetoothPrintManager {
    suspend fun printBitmap(context: Context, address: String, bitmap: Bitmap): PrintResult = sendBitmap(context, address, bitmap)
}
