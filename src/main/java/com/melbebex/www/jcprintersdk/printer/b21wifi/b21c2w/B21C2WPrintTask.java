/*
 * Picks the print task for this printer model by connection type. Type 0 yields the B21 SPP task
 * singleton and any other value yields the B21 Wi-Fi task singleton. The choice is also cached in
 * a shared static field.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

public class B21C2WPrintTask {
    public int connectType;
    public static PrintTask sB21C2WPrintTask;

    /**
     * B21C2WPrintTask创建，根据连接类型进行创建
     * B21C2WPrintTask构造
     *
     * @param connectType 0:spp 1:wifi
     * @return PrintTask
     */
    public static PrintTask getInstance(int connectType) {
        if (connectType == 0) {
            sB21C2WPrintTask = B21PrintTask.getInstance();
        } else {
            sB21C2WPrintTask = B21WiFiPrintTask.getInstance();
        }
        return sB21C2WPrintTask;
    }
}
