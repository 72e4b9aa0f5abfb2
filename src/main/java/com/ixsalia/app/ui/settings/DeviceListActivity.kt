/*
 * Builds a ListView in code and fills it with paired devices and, in scan mode, with devices
 * reported by discovery; a tap ends the activity with RESULT_OK. add fills the devices list and
 * the adapter's labels together, so a tapped position picks the matching device. The receiver
 * registered in onCreate is unregistered in onDestroy under the same mode check.
 */
package com.ixsalia.app.ui.settings

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.country.LocaleActivity

/**
 * Lists Bluetooth devices and returns the one tapped (EXTRA_DEVICE_NAME, EXTRA_DEVICE_ADDRESS).
 * Mode "connect" lists the paired devices (a printer); mode "scan" also discovers devices in range
 * (a scale).
 */
class DeviceListActivity : LocaleActivity() {

    /**
     * Kept index-aligned with the adapter's labels; only add changes either one.
     */
    private val devices = mutableListOf<BluetoothDevice>()
    private lateinit var adapter: ArrayAdapter<String>

    private val foundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            // Skips an address already listed, since paired devices are added up front and
            // discovery can report the same device more than once.
            if (devices.none { it.address == device.address }) add(device)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val device = devices[position]
            setResult(Activity.RESULT_OK, Intent()
                .putExtra(EXTRA_DEVICE_NAME, device.name ?: device.address)
                .putExtra(EXTRA_DEVICE_ADDRESS, device.address))
            finish()
        }
        setContentView(list)

        // With no Bluetooth adapter the list simply stays empty.
        val bluetooth = (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter ?: return
        try {
            bluetooth.bondedDevices?.forEach { add(it) }
            if (intent.getStringExtra("mode") == "scan") {
                registerReceiver(foundReceiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
                bluetooth.startDiscovery()
            }
        } catch (e: SecurityException) {
            // Without the Bluetooth permissions the list stays as it is.
        }
    }

    override fun onDestroy() {
        if (intent.getStringExtra("mode") == "scan") {
            try {
                (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.cancelDiscovery()
                // unregisterReceiver throws if the receiver was never registered, as happens when
                // onCreate returned before registering; the catch lets onDestroy carry on.
                unregisterReceiver(foundReceiver)
            } catch (e: Exception) {
            }
        }
        super.onDestroy()
    }

    private fun add(device: BluetoothDevice) {
        devices.add(device)
        adapter.add("${device.name ?: "Unknown"} (${device.address})")
    }

    companion object {
        const val EXTRA_DEVICE_NAME = "device_name"
        const val EXTRA_DEVICE_ADDRESS = "device_address"
    }
}
