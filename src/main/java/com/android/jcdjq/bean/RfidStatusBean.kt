/*
 * RFID on/off status with a name and a time window.
 */
package com.android.jcdjq.bean

import unnamed.TimeUtil

data class RfidStatusBean(
    var status:Int=0,//0-关闭  1-开启
    var name:String="",//名称
    var start_time:String="",//开始
    var end_time:String="",//结束
){
    fun isOpenRfid():Boolean{
      // True when status isn't 1, or the current time is past the parsed end_time.
      return  status!=1||System.currentTimeMillis()> TimeUtil.parseTime(end_time)
    }
}
