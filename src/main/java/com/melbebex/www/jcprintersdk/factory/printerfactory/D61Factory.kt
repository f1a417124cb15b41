/*
 * Supplies the D61 objects: a new D61PrintTask and D61PrinterInfoSetter for each factory, plus a
 * BasePrinterInfoGetter whose flags, in the order the comment lists, enable speed and auto
 * shutdown.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.d61.D61PrintTask
import com.melbebex.www.jcprintersdk.printer.d61.D61PrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * D61（类型1536）
 */
class D61Factory : AbstractFactory() {
    /**
     * Each factory instance gets its own task object rather than a shared one.
     */
    override val printTask: PrintTask = D61PrintTask()

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(false, true, false, true, false, false)

    override val printerSetter: PrinterInfoSetter = D61PrinterInfoSetter()
}
