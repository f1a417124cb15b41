/*
 * Adds ids, timestamps and flags to TemplateBean; is_old_data defaults to 1.
 */
package com.android.jcdjq.bean

data class UserTemplateBean(
    var add_time: Long = 0,
    var update_time: Long = 0,
    var id: Int = 0,
    var isShowTime: Boolean = false,
    var is_old_data : Int = 1,
    var user_id : Int = 0
) : TemplateBean()
