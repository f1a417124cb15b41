/*
 * Bluetooth device events with empty defaults; override only those needed.
 */
package unnamed

import android.bluetooth.BluetoothDevice

interface DeviceCallback {
    fun onDeviceConnected(device: BluetoothDevice) {}
    fun onDeviceDisconnected(device: BluetoothDevice) {}
    fun onDeviceBonded(device: BluetoothDevice) {}
}
