/*
 * Serializable triple of an integer type (default -1), value and name.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class ShopSwitchBean(
    var type: Int=-1,
    var value: String="",
    var name:String="",
):Serializable
