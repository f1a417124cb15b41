/*
 * Holds one app release record: version number, update flag, download URL and notes, serializable
 * whole.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class VersionBean(
    var id:Int=0,
    var name:String="",
    var version:Int=1,
    var is_force_update:Int=0,
    var url:String="",
    var release_time:String = "",
    var release_description:String="",
): Serializable {
}
