/*
 * Lets an implementer react when a Bluetooth device changes; the default does nothing.
 */
package unnamed

import android.bluetooth.BluetoothDevice

interface DeviceListener {
    fun onDeviceChanged(device: BluetoothDevice) = Unit
}
