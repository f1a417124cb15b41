package unnamed

import android.bluetooth.BluetoothDevice

/** The Bluetooth printer link's own events, and the name of the device on it. */
interface ConnectionHandler {
    fun getDeviceName(default: String): String
    fun onDeviceLost(bluetooth: BluetoothDevice?)
    fun onConnectionLost()
    fun onReset()
    fun onStop()
}

/** The system's Bluetooth broadcasts, as BluetoothReceiver hands them on. */
interface ReceiverListener {
    fun onDiscoveryStarted()
    fun onDiscoveryFinished()
    fun onDeviceFound(device: BluetoothDevice)
    fun onBondBonding(bluetooth: BluetoothDevice)
    fun onBondBonded(bluetooth: BluetoothDevice)
    fun onDeviceUnbonded(bluetooth: BluetoothDevice)
    fun onDeviceConnected(bluetooth: BluetoothDevice)
    fun onDeviceDisconnected(bluetooth: BluetoothDevice?)
    fun onAdapterDisabled()
    fun onBluetoothTurningOff() {}
    fun onBluetoothOn() {}
    fun onBluetoothTurningOn() {}
}
