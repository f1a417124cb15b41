/*
 * Builds the B21 WiFi print task as its own lazily created singleton. It reuses B21PrintTask's
 * geometry and row conversion and differs only in passing wifi true to the base constructor.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

/**
 * B21 WiFi打印任务：与蓝牙相同的行数据，帧经 InstructionSetWiFi 转换
 */
public class B21WiFiPrintTask extends B21PrintTask {

    private static PrintTask sInstance;

    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new B21WiFiPrintTask();
        }
        return sInstance;
    }

    private B21WiFiPrintTask() {
        super(true);
    }
}
