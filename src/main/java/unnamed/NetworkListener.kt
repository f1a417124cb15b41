package unnamed

import com.melbebex.www.jcprintersdk.bean.PrinterDevice

/** Wi-Fi and network events for the Wi-Fi printer side, and its LAN scan. */
interface NetworkListener : PrinterListener {
    fun onDeviceChanged(device: PrinterDevice?)
    fun handleNetworkLost()
    fun handleNetworkAvailable()
    fun handleNetworkUnavailable()
    fun onWifiEnabled()
    fun onWifiDisabled()
    fun startScan()
    fun stopScan()
}
