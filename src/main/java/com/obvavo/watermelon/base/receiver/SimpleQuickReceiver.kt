/*
 * Forwards each received Intent to the optional callback and reports the action names held by
 * actionHolder.
 */
package com.obvavo.watermelon.base.receiver

import android.content.Intent
import unnamed.NameList

class SimpleQuickReceiver : BaseQuickReceiver() {
    var callback: ((Intent) -> Unit)? = null

    override fun onReceive(intent: Intent) {
        callback?.invoke(intent)
    }

    /**
     * Must be assigned before getActions is called, or reading this lateinit property throws.
     */
    lateinit var actionHolder: NameList

    override fun getActions(): ArrayList<String> {
        return actionHolder.names
    }
}
