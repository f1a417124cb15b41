/*
 * Puts a Bluetooth printer service and a network printer service behind one shared instance. Name
 * and connection queries check the Bluetooth side first, then the network side. connectBluetooth
 * first drops both links, runs the connect on the IO dispatcher, saves the device address in
 * preferences when the result is 0, and reports the result on the main thread.
 * getInstance(Application) must run before the no-argument getInstance. close unregisters the
 * receivers of both services.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectionManager private constructor(application: Application) {
    private val bluetoothService: BluetoothPrinterService = BluetoothPrinterService.create(application)
    private val printerService: PrinterNetworkManager = PrinterNetworkManager.create(application)

    /**
     * 获取已连接设备名称
     */
    val deviceName: String get() {
        // A non-empty Bluetooth name wins even when the network link also has a name. When both
        // names are empty, the result is an empty string.
        return when {
            bluetoothService.getConnector().getName().isNotEmpty() ->
                bluetoothService.getConnector().getName()
            printerService.getPrinterConnection().getName().isNotEmpty() ->
                printerService.getPrinterConnection().getName()
            else -> ""
        }
    }

    /*
     * 获取上次连接设备地址
     */
    fun getLastConnectDevice(): String = PrefsUtil.getString("last_connect_device")

    /**
     * 获取WiFi打印机连接
     */
    fun getPrinterState(): JCWifiManager {
        return printerService.getPrinterConnection()
    }

    /**
     * 是否已连接
     */
    fun isConnected(): Boolean = bluetoothService.getConnector().isEnabled() || printerService.isConnected()

    /** The printer SDK lost the link. */
    fun onConnectionLost() = bluetoothService.onConnectionLost()

    fun close() {
        bluetoothService.unregisterReceiver()
        printerService.unregisterWifiReceiver()
    }

    /**
     * 关闭心跳包，并断开WiFi连接
     */
    fun reconnect() {
        // Unlike disconnect, the Bluetooth side only gets closeHeartbeat here. Each side is
        // touched only when its own enabled check holds.
        if(bluetoothService.getConnector().isEnabled()) {
            bluetoothService.closeHeartbeat()
        }

        if(printerService.getPrinterConnection().isWifiEnabled()) {
            printerService.disconnectDevice()
        }
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        if(bluetoothService.getConnector().isEnabled()) {
            bluetoothService.disconnect()
        }

        if(printerService.getPrinterConnection().isWifiEnabled()) {
            printerService.disconnectDevice()
        }
    }

    /**
     * 获取蓝牙连接
     */
    val bluetoothState: BluetoothState get() = bluetoothService.getConnector()

    /**
     * 连接设备
     */
    fun connectBluetooth(device: BluetoothDevice, callback: ConnectCallback?) {
        // Both links are dropped synchronously on the caller's thread, each only if enabled,
        // before the coroutine starts.
        disconnect()
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                bluetoothService.connect(device)
            }
            // Only result 0 counts as success, and only then does getLastConnectDevice start
            // returning this address.
            if (result == 0) {
                PrefsUtil.putString("last_connect_device", device.address)
            }
            callback?.onResult(result)
        }
    }

    /**
     * 自动连接设备
     */
    fun autoConnect(device: BluetoothDevice, maxTimes: Int = 5) {
        // Runs on the default dispatcher. With maxTimes 5 it makes at most 5 attempts one second
        // apart. It stops early when the device is unbonded or still bonding, when either link
        // reports connected, or when connect returns 0. maxTimes 0 makes no attempt because 1..0
        // is empty. No callback reports the outcome.
        GlobalScope.launch {
            for (i in 1..maxTimes) {
                if (device.bondState == BluetoothDevice.BOND_NONE || device.bondState == BluetoothDevice.BOND_BONDING) {
                    break // 未配对或正在配对
                }

                if (isConnected()) {
                    break // 已连接
                }

                if (bluetoothService.connect(device) == 0) {
                    break
                }
                delay(1000)
            }
        }
    }

    interface ConnectCallback {
        /**
         * 连接结果回调
         * @param result 0表示成功，其他值表示错误码
         */
        fun onResult(result: Int)
    }

    companion object {
        /**
         * Null until the first getInstance(Application); later calls to that overload ignore their
         * argument.
         */
        private var manager: ConnectionManager? = null

        fun getInstance(context: Application): ConnectionManager {
            if (manager == null) {
                manager = ConnectionManager(context)
            }
            return manager!!
        }

        /**
         * Throws NullPointerException if the Application overload has not run yet.
         */
        fun getInstance(): ConnectionManager = manager!!
    }
}
