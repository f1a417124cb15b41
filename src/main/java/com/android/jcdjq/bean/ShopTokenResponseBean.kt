/*
 * Holds user id, name, phone and token; defaults are zero or empty.
 */
package com.android.jcdjq.bean

data class ShopTokenResponseBean(
    var user_id: Int=0,
    var user_name: String="",
    var phone: String="",
    var token: String="",
)
