/*
 * Supplies the B21-C3W objects for either link. connectType 1 turns on the getter's WiFi flag and
 * picks B21WiFiPrinterInfoSetter, while any other value, not only 0, gives B21PrinterInfoSetter.
 * The print task is B21C2WPrintTask.getInstance(connectType), shared with the C2W and L2W
 * factories.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.BasePrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w.B21C2WPrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * B21-C3W（类型774），connectType 0:蓝牙 1:WiFi
 */
class B21C3WFactory(connectType: Int) : AbstractFactory() {
    /**
     * This is the C2W task class; this model has no task class of its own here.
     */
    override val printTask: PrintTask = B21C2WPrintTask.getInstance(connectType)

    // 参数：WiFi, 速度, 语言, 自动关机, RFID, RFID读取次数
    override val printerGetter: PrinterInfoGetter = BasePrinterInfoGetter(connectType == 1, false, false, true, true, true)

    override val printerSetter: PrinterInfoSetter = if (connectType == 1) B21WiFiPrinterInfoSetter() else B21PrinterInfoSetter()
}
