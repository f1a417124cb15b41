/*
 * Packs the top-left width×height region of a bitmap into a TSPL BITMAP byte array, one pixel row
 * at a time, by thresholding each pixel's weighted luminance.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import android.graphics.Bitmap

/**
 * TSPL BITMAP 点阵：每行按字节对齐，每字节8点高位在前，0为打印（黑）、1为不打印
 */
object TSCBitmapUtil {

    /**
     * 亮度（0.3R+0.59G+0.11B）低于此值的点打印
     */
    private const val BOUNDARY = 127

    fun processingBitmapData(bitmap: Bitmap, width: Int, height: Int): ByteArray {
        // Rows are padded to whole bytes, so width 10 gives 2 bytes per row. The 6 padding bits
        // start as 1 and are never cleared.
        val bytesPerRow = (width + 7) / 8
        val data = ByteArray(bytesPerRow * height) { 0xFF.toByte() }
        val pixels = IntArray(width)
        for (y in 0 until height) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
            for (x in 0 until width) {
                val p = pixels[x]
                // The alpha channel is ignored, so a fully transparent pixel whose RGB is dark
                // still prints.
                val luminance = ((p shr 16) and 0xFF) * 0.3 + ((p shr 8) and 0xFF) * 0.59 + (p and 0xFF) * 0.11
                if (luminance < BOUNDARY) {
                    val index = y * bytesPerRow + x / 8
                    // This clears the bit for column x. For x = 10 the code takes byte 1 of the
                    // row and clears mask 0x80 >> 2 = 0x20.
                    data[index] = (data[index].toInt() and (0x80 shr (x % 8)).inv()).toByte()
                }
            }
        }
        return data
    }
}
