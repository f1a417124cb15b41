/*
 * Supplies the TSC printer's print task, info getter and info setter through the AbstractFactory
 * contract; the print task is one shared instance, while each read of the getter or setter builds
 * a new object.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrintTask
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

class TSCFactory : AbstractFactory() {
    /**
     * Every read returns the same singleton, so state set by startJob is seen by later calls made
     * through any factory.
     */
    override val printTask: PrintTask
        get() = TSCPrintTask.get()

    override val printerGetter: PrinterInfoGetter
        get() = TSCPrinterInfoGetter()

    override val printerSetter: PrinterInfoSetter
        get() = TSCPrinterInfoSetter()

}
