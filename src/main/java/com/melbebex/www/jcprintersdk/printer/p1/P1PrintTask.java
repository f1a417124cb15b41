/*
 * Sets up the P1 print task. It passes 12 dots per mm and a 48 mm width, which is 576 dots across,
 * to BasePrintTask without WiFi, and converts rows with B3SBitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SBitmapUtil;

import java.util.List;

/**
 * P1打印任务：12点/毫米（300dpi），最大打印宽度48毫米，行数据同B3S
 */
public class P1PrintTask extends BasePrintTask {

    public P1PrintTask() {
        super(12, 48, false);
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B3SBitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
