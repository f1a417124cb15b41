/*
 * Holds a code, message and data string, each defaulting to empty, and can be passed around as a
 * Serializable object.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class Bean(
    var code: String = "",
    var message: String = "",
    var data: String = "",
) : Serializable
