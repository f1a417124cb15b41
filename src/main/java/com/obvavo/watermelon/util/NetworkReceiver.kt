/*
 * Reports connectivity-change broadcasts to an optional listener as an integer state code, and
 * ignores every other action.
 */
package com.obvavo.watermelon.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import unnamed.NetworkUtils
import unnamed.ResultCallback

class NetworkReceiver : BroadcastReceiver() {

    var listener: ResultCallback? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action becomes an empty string, which matches no branch, so nothing is
        // reported.
        when (intent?.action ?: "") {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                // State code for the listener: 34 or 33 by connection kind, 1 otherwise
                val state = if (NetworkUtils.isConnected()) {
                    when {
                        // Wi-Fi is checked first, so 34 wins when both kinds report connected.
                        NetworkUtils.isWifiConnected() -> 34
                        NetworkUtils.isMobileConnected() -> 33
                        else -> 1
                    }
                } else 1
                listener?.onResult(state)
            }
        }
    }

}
