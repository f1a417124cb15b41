/*
 * Holds label content with its lang, word_num and add_time text; id defaults to -1, not zero, and
 * the class is not Serializable.
 */
package com.android.jcdjq.bean

data class LabelBean(
    var id: Int=-1,
    var lang: String="",
    var content: String="",
    var word_num:Int=0,
    var add_time:String="",
)
