/*
 * Describes one element placed on a print layout: its position, size, rotation, text and text
 * styling.
 */
package com.android.jcdjq.bean.print

import java.io.Serializable
import java.util.ArrayList

/**
 * Each new instance starts with DEFAULT_TEXT and a 30f text size. Java serialization only succeeds
 * if every PrintTextBean in mapValue is itself Serializable.
 */
data class BaseItemBean(
    var id: Long = 0,
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    var rotate: Int = 0,
    var string: String = DEFAULT_TEXT,
    var sourceString: String = "",
    var textSize: Float = 30f,
    var tagType: Int = 0,
    var fontSpacing: Float =0.0f,
    var lineSpacing: Float =1.0f,
    var fontProperty :Int=0,
    var textAlignment :Int=1,
    var typeface: String = "",
    var mapKeys:ArrayList<String> = ArrayList(),
    var mapValue:ArrayList<PrintTextBean> = ArrayList()
) : Serializable
