/*
 * One print strategy option: an id (default 1), an option value and a name.
 */
package com.android.jcdjq.bean

data class RfidStrategyBean(
    var id:Int=1,
    var option:Int=0,
    var name:String=""
)
