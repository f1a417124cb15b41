package unnamed

import android.bluetooth.BluetoothDevice

/**
 * The printer connection's Bluetooth events, as BluetoothState reports them to the screens, every
 * one with an empty default so a listener overrides only what it needs.
 */
interface BluetoothListener {
    fun onDeviceChanged(device: BluetoothDevice?) {}
    fun onDeviceConnected(device: BluetoothDevice) {}
    fun onDeviceDisconnected(device: BluetoothDevice?) {}
    fun onDeviceBonded(device: BluetoothDevice) {}
    fun onConnected(device: BluetoothDevice) {}
    fun onAdapterReady() {}
    fun onBluetoothEnabled() {}
    fun onBluetoothDisabled() {}
    fun onScanStarted() {}
    fun onScanEnded() {}
    fun onDeviceFound(device: BluetoothDevice) {}
    fun onDeviceAdded(device: BluetoothDevice) {}
    fun onDeviceRemoved(device: BluetoothDevice) {}
    fun onDeviceLost(device: BluetoothDevice?) {}
    fun onStateEmpty() {}
    fun onDeviceClosed(device: BluetoothDevice?) {}
    fun onConnectionLost(device: BluetoothDevice?) {}
    fun onDisconnected() {}
}
