/*
 * Sets up the B21 Bluetooth print task. It passes 8 dots per mm, a 48 mm width and wifi false to
 * BasePrintTask, and leaves row conversion to B21BitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

import java.util.List;

/**
 * B21蓝牙(SPP)打印任务：8点/毫米，最大打印宽度48毫米（384点）
 */
public class B21PrintTask extends BasePrintTask {

    private static PrintTask sInstance;

    /**
     * The Bluetooth instance is built lazily under the class lock. B21WiFiPrintTask reuses the
     * protected constructor with wifi true and holds its own separate instance.
     */
    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new B21PrintTask(false);
        }
        return sInstance;
    }

    protected B21PrintTask(boolean wifi) {
        super(8, 48, wifi);
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B21BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
