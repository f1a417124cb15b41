/*
 * Relays connectivity events for a Wi-Fi printer into a JCWifiManager. The constructor registers a
 * system callback for Wi-Fi networks with internet capability, when permissions allow, and a
 * receiver for Wi-Fi state broadcasts. The network callback calls the handle methods, and most
 * listener methods forward to the matching method on printerConnection. The current PrinterDevice
 * is the record of connection state: getDeviceLabel and isConnected read it, and disconnectDevice
 * clears it.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import com.melbebex.connect.wifi.WifiReceiver
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.bean.PrinterDevice

class PrinterNetworkManager(application: Application) :
    PrinterListener, NetworkListener {
    private var application: Application
    private val connectivityManager: ConnectivityManager
    private val wifiReceiver: WifiReceiver
    private val printerConnection: JCWifiManager
    private var printerDevice: PrinterDevice? = null

    init {
        this.application = application
        connectivityManager = this.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiManager = this.application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiReceiver = WifiReceiver(this)
        printerConnection = JCWifiManager(this, this.application)

        //注册网络监听
        if (ContextCompat.checkSelfPermission(this.application,Manifest.permission.CHANGE_NETWORK_STATE) != PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this.application,Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_DENIED) {
            // The request is made unless both CHANGE_NETWORK_STATE and WRITE_SETTINGS are denied.
            // If both are denied, no network callback events reach printerConnection.
            connectivityManager.requestNetwork(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                object :ConnectivityManager.NetworkCallback(){
                    override fun onAvailable(network: Network?) {
                        super.onAvailable(network)
                        handleNetworkAvailable()
                    }

                    override fun onLost(network: Network?) {
                        super.onLost(network)
                        handleNetworkLost()
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()
                        handleNetworkUnavailable()
                    }
                })
        }

        //注册wifi监听
        val wifiIntent = IntentFilter("android.net.wifi.WIFI_STATE_CHANGED")
        // It is registered on the application context, so it stays active until
        // unregisterWifiReceiver runs, independent of any activity.
        this.application.registerReceiver(wifiReceiver, wifiIntent)
    }

    override fun onDeviceChanged(device: PrinterDevice?) {
        // printerConnection hears of the change before the stored device is replaced.
        printerConnection.onDeviceChanged(device)
        printerDevice = device
    }

    override fun getDeviceLabel(defaultLabel: String): String {
        val deviceName = if (printerDevice?.deviceName.isNullOrEmpty()) printerDevice?.deviceIp else printerDevice?.deviceName
        return deviceName ?: defaultLabel
    }

    override fun handleNetworkLost() {
        printerConnection.handleNetworkLost()
    }

    override fun onWifiEnabled() {
        printerConnection.onWifiEnabled()
    }

    override fun handleNetworkAvailable() {
        printerConnection.handleNetworkAvailable()
    }

    override fun handleNetworkUnavailable() {
        printerConnection.handleNetworkUnavailable()
    }

    override fun onWifiDisabled() {
        printerConnection.onWifiDisabled()
    }

    /**
     * 开始扫描打印机
     */
    override fun startScan() {
        printerConnection.startScan()
    }

    /**
     * 停止扫描打印机
     */
    override fun stopScan() {
        printerConnection.stopScan()
    }


    /**
     * 断开设备链接
     */
    fun disconnectDevice() {
        // With no device stored there is nothing to close, so the call returns at once.
        if (printerDevice == null) {
            return
        }
        JCAPI.getInstance(null).close()
        // Going through onDeviceChanged also informs printerConnection and makes isConnected
        // false.
        onDeviceChanged(null)
    }

    /**
     * 获取打印连接包装类
     *
     * @return 连接包装类
     */
    fun getPrinterConnection(): JCWifiManager {
        return printerConnection
    }

    /**
     * 返回打印机链接状态
     */
    fun isConnected() = (printerDevice != null)

    /**
     * 反注册广播
     */
    fun unregisterWifiReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this only once.
        application.unregisterReceiver(wifiReceiver)
    }

    companion object {
        /**
         * 初始化网络变化监听
         */
        fun create(application: Application): PrinterNetworkManager {
            return PrinterNetworkManager(application)
        }
    }
}
