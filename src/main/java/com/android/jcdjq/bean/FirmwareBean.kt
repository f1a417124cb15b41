/*
 * Carries firmware details (an isUpdate flag, version, url, md5, description and machine and
 * device names) as a Serializable object with zero or empty defaults.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class FirmwareBean(
    var isUpdate:Int=0,
    var version: String="",
    var url: String="",
    var md5:String="",
    var description: String="",
    var machine_name:String="",
    var device_name: String="",
): Serializable
