/*
 * isUpperShelf is true only for status 1, so the default of -1 reads as false.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class UpperShelfBean(
    var status: Int = -1,
    var one_code: String = ""
) : Serializable {
    fun isUpperShelf(): Boolean {
        return status == 1
    }
}
