/*
 * Supplies the D11 objects: a new D11PrintTask and D11PrinterInfoSetter for each factory, plus a
 * BasePrinterInfoGetter whose flags, in the order the comment lists, enable speed, auto shutdown
 * and RFID.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * D11（类型512）
 */
class D11Factory : AbstractFactory() {
    /**
     * Each factory instance gets its own task object rather than a shared one.
     */
    override val printTask: PrintTask = D11PrintTask()

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(false, true, false, true, true, false)

    override val printerSetter: PrinterInfoSetter = D11PrinterInfoSetter()
}
