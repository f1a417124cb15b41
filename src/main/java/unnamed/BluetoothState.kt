package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Bluetooth side of the printer connection as the screens see it: scanning with a name filter,
 * the connected device, and its events handed to every listener on the main thread.
 */
class BluetoothState(private val service: BluetoothPrinterService, application: Application) {
    private val listeners = CopyOnWriteArrayList<BluetoothListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var filter: StringPredicate? = null

    private fun notify(event: BluetoothListener.() -> Unit) {
        handler.post { listeners.forEach(event) }
    }

    fun addListener(listener: BluetoothListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: BluetoothListener) {
        listeners.remove(listener)
    }

    /** Only found devices whose name passes the filter are reported. */
    fun setFilter(filter: StringPredicate) {
        this.filter = filter
    }

    /** The name of the connected printer, "" when none is. */
    fun getName(): String = service.getDeviceName("")

    /** Whether a printer is connected over Bluetooth. */
    fun isEnabled(): Boolean = service.isConnected()

    fun isBluetoothEnabled(): Boolean = service.isAdapterEnabled()

    fun isScanning(): Boolean = service.isDiscovering()

    fun startScan(): Boolean = service.restartDiscovery()

    fun stopScan(): Boolean = service.cancelDiscovery()

    /** Turns Bluetooth off (the device screen's switch). */
    fun disableBluetooth(): Boolean = service.disableAdapter()

    fun onDiscoveryStarted() = notify { onScanStarted() }

    fun onDiscoveryFinished() = notify { onScanEnded() }

    fun onDeviceFound(device: BluetoothDevice) {
        val name = device.name ?: return
        if (filter?.matches(name) == false) return
        notify { onDeviceAdded(device) }
    }

    fun onBondBonding(device: BluetoothDevice) = notify { onDeviceChanged(device) }

    /** A newly bonded printer leaves the device screen's list and is connected. */
    fun onBondBonded(device: BluetoothDevice) {
        notify {
            onDeviceBonded(device)
            onDeviceRemoved(device)
        }
    }

    /** Bonding failed or was removed: the device screen stops waiting. */
    fun onDeviceUnbonded(device: BluetoothDevice) = notify { onDeviceFound(device) }

    fun onDeviceConnected(device: BluetoothDevice) {
        notify {
            onDeviceConnected(device)
            onConnected(device)
        }
    }

    fun onDeviceDisconnected(device: BluetoothDevice?) {
        notify {
            onDeviceDisconnected(device)
            onDeviceClosed(device)
        }
    }

    fun onDeviceLost(device: BluetoothDevice?) {
        notify {
            onDeviceLost(device)
            onDeviceClosed(device)
        }
    }

    fun onConnectionLost() {
        notify {
            onDeviceDisconnected(null)
            onConnectionLost(null)
        }
    }

    fun onAdapterDisabled() {
        notify {
            onBluetoothDisabled()
            onConnectionLost(null)
        }
    }

    fun onReset() = notify { onStateEmpty() }

    fun onStop() = notify { onDeviceClosed(null) }
}
