/*
 * Describes one country entry; when not given, country_code defaults to 86, first_charter to "#",
 * and is_hot, sort, is_delete and showIndex to zero.
 */
package com.android.jcdjq.bean

data class CountryBean(
    var id: Int = 0,
    var country_code: Int = 86,
    var name: String = "",
    var is_hot: Int = 0,
    var sort: Int = 0,
    var add_time: Long = 1,
    var update_time: Long = 1,
    var is_delete: Int = 0,
    var first_charter: String = "#",
    var showIndex: Int = 0
)
