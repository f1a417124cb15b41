/*
 * Reads the active network again on each call, through the app context held by XUtils, and reports
 * whether it is connected, and whether over Wi-Fi or mobile.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** The state of the device's active network. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    private val activeNetwork
        get() = (XUtils.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = activeNetwork?.isConnected == true

    /**
     * Returns false when there is no active network, since isConnected is checked first and a null
     * type never equals TYPE_WIFI.
     */
    @Suppress("DEPRECATION")
    fun isWifiConnected(): Boolean = isConnected() && activeNetwork?.type == ConnectivityManager.TYPE_WIFI

    @Suppress("DEPRECATION")
    fun isMobileConnected(): Boolean = isConnected() && activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
}
