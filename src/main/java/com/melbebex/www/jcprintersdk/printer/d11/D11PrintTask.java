/*
 * Sets up the D11 print task. It passes 8 dots per mm, a 15 mm width and no WiFi to BasePrintTask,
 * and builds rows with D11BitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;

import java.util.List;

/**
 * D11打印任务：8点/毫米，最大打印宽度15毫米（120点）
 */
public class D11PrintTask extends BasePrintTask {

    public D11PrintTask() {
        super(8, 15, false);
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return D11BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
