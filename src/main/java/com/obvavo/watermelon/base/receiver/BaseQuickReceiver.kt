/*
 * Base for broadcast receivers that declare their actions as a list and only handle non-null
 * intents. register builds one IntentFilter from getActions and registers this receiver with it,
 * and unregister removes the registration. The two are therefore called as a pair on the same
 * context.
 */
package com.obvavo.watermelon.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** A receiver of the broadcasts named by [getActions], registered and unregistered as a whole. */
abstract class BaseQuickReceiver : BroadcastReceiver() {
    abstract fun onReceive(intent: Intent)

    abstract fun getActions(): ArrayList<String>

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is dropped, so subclasses always get a non-null Intent.
        intent?.let { onReceive(it) }
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter().apply { getActions().forEach { addAction(it) } })
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
