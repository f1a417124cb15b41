/*
 * Sets up the B3S print task, creating a new instance per construction. It passes 8 dots per mm,
 * the B3S maximum width from BitmapFileUtils and wifi false to BasePrintTask, and converts rows
 * with B3SBitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.util.List;

/**
 * B3S打印任务：8点/毫米，最大打印宽度72毫米
 */
public class B3SPrintTask extends BasePrintTask {

    public B3SPrintTask() {
        super(8, BitmapFileUtils.MAX_LABEL_WIDTH_B3S, false);
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B3SBitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
