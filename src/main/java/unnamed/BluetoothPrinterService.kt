/*
 * Wraps the Bluetooth adapter and a JCAPI printer connection, and forwards every receiver callback
 * to a BluetoothState built with this service. The only mutable state is the connected device:
 * connect opens the printer by address and, when JCAPI returns 0, records the device on an IO
 * coroutine. Loss, reset, stop and adapter-disabled callbacks clear the device before forwarding.
 * Construction registers a broadcast receiver, so unregisterReceiver must be called to balance it.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import com.melbebex.connect.bluetooth.BluetoothReceiver
import com.melbebex.www.jcprintersdk.JCAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BluetoothPrinterService private constructor(private val application: Application) : ConnectionHandler,
    ReceiverListener {

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so each adapter call below
     * falls back to false.
     */
    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Null means not connected; isConnected, getDevice and getDeviceName all read this field.
     */
    private var device: BluetoothDevice? = null
    private val receiver: BluetoothReceiver = BluetoothReceiver()
    private val connector = BluetoothState(this, application)

    fun getConnector() = connector

    companion object {
        /**
         * Each call builds a new instance, and each instance registers its own listener and
         * receiver in init.
         */
        fun create(context: Application): BluetoothPrinterService {
            return BluetoothPrinterService(context)
        }

    }

    init {
        BluetoothReceiver.registerListener(this)
        // Listens for bond, adapter-state, discovery and link-loss events plus the custom
        // connected broadcast. Must be paired with unregisterReceiver.
        IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED).apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction("broadcast_bluetooth_connected")
            // Inside apply, this is the IntentFilter, so the receiver gets every action added
            // above.
            application.registerReceiver(receiver, this)
        }
    }


    override fun onDiscoveryStarted() {
        connector.onDiscoveryStarted()
    }

    override fun onDiscoveryFinished() {
        connector.onDiscoveryFinished()
    }

    override fun onDeviceFound(device: BluetoothDevice) {
        connector.onDeviceFound(device)
    }

    override fun onDeviceConnected(bluetooth: BluetoothDevice) {
        // A repeated connected event for the stored address returns early, so the connector is
        // told once per device.
        if (device?.address == bluetooth.address)
            return
        device = bluetooth
        connector.onDeviceConnected(bluetooth)
    }

    override fun onDeviceDisconnected(bluetooth: BluetoothDevice?) {
        // With no stored device the event is dropped and the connector is not notified.
        if (device == null) return
        if (bluetooth?.address == device?.address) {
            device = null
        }
        // Only a matching address clears the device; a null or different device leaves it set and
        // the connector hears nothing.
        if (device == null) {
            connector.onDeviceDisconnected(bluetooth)
        }

    }

    override fun getDeviceName(default: String): String {
        return device?.name ?: default
    }

    override fun onBondBonding(bluetooth: BluetoothDevice) {
        connector.onBondBonding(bluetooth)
    }

    override fun onBondBonded(bluetooth: BluetoothDevice) {
        connector.onBondBonded(bluetooth)
    }

    override fun onAdapterDisabled() {
        device = null
        connector.onAdapterDisabled()

    }

    override fun onDeviceUnbonded(bluetooth: BluetoothDevice) {
        connector.onDeviceUnbonded(bluetooth)
    }

    override fun onDeviceLost(bluetooth: BluetoothDevice?) {
        device = null
        connector.onDeviceLost(bluetooth)
    }

    override fun onConnectionLost() {
        device = null
        connector.onConnectionLost()
    }

    override fun onReset() {
        device = null
        connector.onReset()
    }

    override fun onStop() {
        device = null
        connector.onStop()
    }

    fun isAdapterEnabled() = adapter?.isEnabled ?: false

    fun cancelDiscovery(): Boolean {
        return adapter?.cancelDiscovery() ?: false
    }

    fun restartDiscovery(): Boolean {
        // Cancels a running scan before starting a new one; the result is startDiscovery's, or
        // false without an adapter.
        if (adapter?.isDiscovering == true) {
            adapter.cancelDiscovery()
        }
        return adapter?.startDiscovery() ?: false
    }

    fun isDiscovering() = adapter?.isDiscovering ?: false

    fun disableAdapter(): Boolean {
        return adapter?.disable() ?: false
    }

    fun closeHeartbeat() {
        if (device == null)
            return
        // device is read when the coroutine runs; if it is null by then, onDeviceDisconnected
        // returns at once.
        GlobalScope.launch(Dispatchers.IO) {
            onDeviceDisconnected(device)
        }
    }

    fun connect(bluetooth: BluetoothDevice): Int {
        // Only state 0 counts as success, and the code is returned either way; because the device
        // is recorded asynchronously, isConnected may still be false right after a 0.
        val state = JCAPI.getInstance(null).openPrinterByAddress(null, bluetooth.address, 0)
        if (state == 0)
            GlobalScope.launch(Dispatchers.IO) { onDeviceConnected(bluetooth) }
        return state
    }

    fun disconnect() {
        if (device == null)
            return
        // Closes the JCAPI connection, then clears the device and notifies the connector through
        // onDeviceLost.
        JCAPI.getInstance(null).close()
        onDeviceLost(device)
    }

    /**
     * Balances the registerReceiver call made in init; call it once the service is no longer used.
     */
    fun unregisterReceiver() {
        application.unregisterReceiver(receiver)
    }

    fun isConnected(): Boolean {
        return device != null
    }

    fun getDevice(): BluetoothDevice? {
        return device
    }

}
