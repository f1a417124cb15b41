/*
 * Bundles a model's print task, info getter and info setter, so callers pick one factory and get
 * all three together.
 */
package com.melbebex.www.jcprintersdk.factory

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

/**
 * 一个机型的打印任务、信息读取与设置
 */
abstract class AbstractFactory {
    abstract val printTask: PrintTask
    abstract val printerGetter: PrinterInfoGetter
    abstract val printerSetter: PrinterInfoSetter
}
