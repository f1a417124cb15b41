/*
 * Ties a bluetooth code to its RFID print strategy options and RFID status.
 */
package com.android.jcdjq.bean

import java.util.ArrayList

data class RfidPrintStrategyBean(
    var bluetooth_number:String="",//蓝牙编码
    var print_strategy:ArrayList<RfidStrategyBean> = arrayListOf(),
    var rfid_status: RfidStatusBean = RfidStatusBean()
)
