/*
 * Supplies the P1 objects: a new P1PrintTask and P1PrinterInfoSetter for each factory, plus a
 * BasePrinterInfoGetter whose flags, in the order the comment lists, enable language and RFID.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.p1.P1PrintTask
import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * P1（类型1024）
 */
class P1Factory : AbstractFactory() {
    /**
     * Each factory instance gets its own task object rather than a shared one.
     */
    override val printTask: PrintTask = P1PrintTask()

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(false, false, true, false, true, false)

    override val printerSetter: PrinterInfoSetter = P1PrinterInfoSetter()
}
