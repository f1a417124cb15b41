package unnamed

import android.bluetooth.BluetoothDevice

/**
 * Bluetooth events, every one with an empty default so a listener overrides only what it needs.
 * BluetoothReceiver reports the system's broadcasts through it; BluetoothState reports the
 * printer connection's events to the screens through it.
 */
interface BluetoothListener {
    // The system's broadcasts, as BluetoothReceiver names them
    fun onDeviceChanged(device: BluetoothDevice?) {}
    fun onDeviceConnected(device: BluetoothDevice) {}
    fun onDeviceDisconnected(device: BluetoothDevice?) {}
    fun onDeviceBonded(device: BluetoothDevice) {}
    fun onDisconnected(device: BluetoothDevice?) {}
    fun onDiscoveryStarted() {}
    fun onDiscoveryFinished() {}
    fun onBluetoothOff() {}
    fun onBluetoothTurningOff() {}
    fun onBluetoothOn() {}
    fun onBluetoothTurningOn() {}
    fun onConnected(device: BluetoothDevice) {}

    // The connection's events, as the screens name them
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
