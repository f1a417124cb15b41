/*
 * Sets up the D61 print task with 8 dots per mm, a 48 mm width and no WiFi. It borrows
 * B3SBitmapUtil for row conversion instead of having its own converter.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SBitmapUtil;

import java.util.List;

/**
 * D61打印任务：8点/毫米，最大打印宽度48毫米，行数据同B3S
 */
public class D61PrintTask extends BasePrintTask {

    public D61PrintTask() {
        super(8, 48, false);
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B3SBitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
