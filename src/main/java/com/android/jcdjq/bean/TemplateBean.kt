/*
 * Describes one template's ids, image, JSON and size strings, each with a default.
 */
package com.android.jcdjq.bean

import java.io.Serializable

/**
 * Open for subclassing; the nested TextParams is also Serializable, so serializing a template
 * includes it.
 */
open class TemplateBean(
    var source_tid :Int=0,
    var size_id : Int=0,
    var thumb:String="",
    var background:String="",
    var json:String="",
    var name:String="",
    var name_json:String="",
    var size_name: String = "",
    var width: String = "",
    var height: String = "",
    var one_code: String = "",

    /**
     * 箱唛类型
     */
    var paper_type: Int = 1,
    var text_params: TextParams = TextParams()
) : Serializable
