/*
 * User record whose fields all have defaults, so it can be built without arguments.
 */
package com.android.jcdjq.bean

data class UserBean(
    var id: Int = 0,
    var phone: String = "",
    var is_admin: Int = 0,
    var system_type: Int = 0,
    var phone_model: String = "",
    var add_time: Long = 0,
    var token: String = "",
    var shop_token: String = "",
    var status: Int = 0
)
