/*
 * Supplies the B3S objects: a new B3SPrintTask and B3SPrinterInfoSetter for each factory, plus a
 * BasePrinterInfoGetter whose flags, in the order the comment lists, enable only auto shutdown.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrintTask
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * B3S（类型256）
 */
class B3SFactory : AbstractFactory() {
    /**
     * A new task per factory, unlike the B21 Bluetooth factories, which share
     * B21PrintTask.getInstance().
     */
    override val printTask: PrintTask = B3SPrintTask()

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(false, false, false, true, false, false)

    override val printerSetter: PrinterInfoSetter = B3SPrinterInfoSetter()
}
