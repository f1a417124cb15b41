/*
 * Holds a printer RFID tag's identifiers, total and used paper metres, label type and state.
 */
package com.android.jcdjq.bean.device

data class PrinterRfidBean(
    var uuid:String="",
    var barcode:String="",
    var serialNumber:String="",
    var allPaperMetres:Int=0,
    var usedPaperMetres:Int=0,
    var labelType:Int=0,
    var state:Int=-1
)
