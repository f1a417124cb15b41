/*
 * Passes Wi-Fi state broadcasts to a NetworkListener, but only their enabled and disabled states.
 */
package com.melbebex.connect.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import unnamed.NetworkListener

/**
 * WiFi开关广播（WIFI_STATE_CHANGED）转给监听者：打开为 onWifiEnabled，关闭为 onWifiDisabled。
 */
class WifiReceiver(private val listener: NetworkListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is dropped.
        if (intent?.action != WifiManager.WIFI_STATE_CHANGED_ACTION) return
        // A missing state extra reads as UNKNOWN. Like the enabling and disabling states, it calls
        // nothing.
        when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
            WifiManager.WIFI_STATE_ENABLED -> listener.onWifiEnabled()
            WifiManager.WIFI_STATE_DISABLED -> listener.onWifiDisabled()
        }
    }
}
