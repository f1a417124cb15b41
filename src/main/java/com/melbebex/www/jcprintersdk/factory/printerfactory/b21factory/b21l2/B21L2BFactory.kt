/*
 * Supplies the B21-L2B objects over Bluetooth. The print task is the shared B21PrintTask instance,
 * which B21C2BFactory and B21C3BFactory also use. A new B21PrinterInfoSetter is created per
 * factory, and the getter flags, in the order the comment lists, enable auto shutdown, RFID and
 * RFID read count.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * B21-L2B（类型768、769），仅蓝牙
 */
class B21L2BFactory : AbstractFactory() {
    override val printTask: PrintTask = B21PrintTask.getInstance()

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(false, false, false, true, true, true)

    override val printerSetter: PrinterInfoSetter = B21PrinterInfoSetter()
}
