/*
 * Writes the chosen printer's and scale's name and address into the shared bt_printer_prefs file,
 * each under its own keys.
 */
package com.ixsalia.app.ui.settings

import android.content.Context

/** The Bluetooth printer and scale chosen in the settings, kept in bt_printer_prefs. */
object BluetoothPrinterHelper {
    fun saveSelectedPrinter(context: Context, name: String, address: String) {
        context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit()
            .putString("bt_device_name", name).putString("bt_mac_address", address).apply()
    }

    /**
     * Uses keys separate from the printer's, so choosing a scale leaves the saved printer in
     * place; apply writes in the background.
     */
    fun saveSelectedScaler(context: Context, name: String, address: String) {
        context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit()
            .putString("bt_scaler_name", name).putString("bt_scaler_mac_address", address).apply()
    }
}
