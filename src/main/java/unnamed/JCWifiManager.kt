package unnamed

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.bean.PrinterDevice

/**
 * The Wi-Fi side of the printer connection: the printer on the LAN link, Wi-Fi and network losses
 * that take it away, and the LAN search for printers.
 */
class JCWifiManager(private val listener: NetworkListener, private val application: Application) {
    private var device: PrinterDevice? = null
    @Volatile
    private var scanning = false

    /** The printers the last LAN search found. */
    var devices: List<PrinterDevice> = emptyList()
        private set

    fun onDeviceChanged(device: PrinterDevice?) {
        this.device = device
    }

    /** The name (else the IP) of the printer on the Wi-Fi link, "" when none is. */
    fun getName(): String = listener.getDeviceLabel("")

    fun isWifiEnabled(): Boolean =
        (application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    /** Without the network the printer is gone. */
    fun handleNetworkLost() {
        if (device != null) listener.onDeviceChanged(null)
    }

    fun handleNetworkUnavailable() = handleNetworkLost()

    fun onWifiDisabled() = handleNetworkLost()

    /** A printer is connected again only by the user; nothing to do when the network is back. */
    fun handleNetworkAvailable() {}

    fun onWifiEnabled() {}

    fun startScan() {
        if (scanning) return
        scanning = true
        Thread {
            val found = JCAPI.getInstance(null).searchDeviceInLan(application)
            if (scanning) devices = found
            scanning = false
        }.start()
    }

    fun stopScan() {
        scanning = false
    }
}
