package com.android.jcdjq.bean

/**
 * Every field defaults to zero or empty, so a no-argument instance is valid.
 */
data class RfidInfoBean(
    var id: Int=0,
    var serial_number:String="",//设备名称
    var allow_number:Int=0,//允许的打印次数
    var allow_number_edit:Int=0,//是否允许修改
    var use_status:Int=0,//是否使用状态
    var print_number:Int=0//已打印次数
)
