package com.android.jcdjq.bean

import java.io.Serializable

/**
 * Default box spans 1.5 to 28.5 across and 1.5 to 10.5 down.
 */
data class TextParams(
    var x: Float = 1.5f,//位置
    var y: Float = 1.5f,//位置
    var width: Float = 27f, //宽
    var height: Float = 9f //高
) : Serializable
