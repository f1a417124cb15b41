/*
 * Reads the printer's RFID data into a PrinterRfidBean through PrinterUtil.
 */
package com.android.jcdjq.ui

import com.android.jcdjq.bean.device.PrinterRfidBean
import unnamed.PrinterUtil

class RfidReadCoroutine {
    suspend fun execute(): PrinterRfidBean {
        return PrinterUtil.getPrinterRfid()
    }
}
