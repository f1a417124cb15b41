/*
 * Parses the printer's ASCII replies to query commands into numbers. Each check method tests for
 * its reply prefix with isContainData, cuts that prefix's length off the text and converts the
 * rest. A reply without the prefix gives -1, and a remainder that is not a number throws.
 */
package com.melbebex.www.jcprintersdk.data

import com.melbebex.www.jcprintersdk.callback.PrintCallback

class DataCheckWithCommand {

    companion object {

        /**
         * 检查设备打印份数
         * 4
         * |5|
         * ASCII
         */
        fun checkPrintQuantity(pageData: ByteArray, printCallback: PrintCallback): Int {
            // Reads bytes 4 to 8 as a number: "00012" gives 12 and a progress call, while "-0001"
            // gives -1 and none. pageData shorter than 9 bytes makes arraycopy throw, and space
            // padding makes toInt throw.
            val tempData = ByteArray(5)
            System.arraycopy(pageData, 4, tempData, 0, 5)
            val result = String(tempData, Charsets.UTF_8).toInt()
            if (result != -1) printCallback.onPrintProgress(result)
            return result
        }

        /**
         * 查询打印机密度
         * OUT| "DENSITY = @"
         * ASCII —— ASCII
         */
        fun checkPrinterDensity(byteArray: ByteArray): Int {
            val src = "DENSITY = ".toByteArray(Charsets.UTF_8)
            return if (isContainData(byteArray, src)) {
                // 10 is the prefix length; this assumes the reply starts with the prefix, e.g.
                // "DENSITY = 8" gives 8, with any line break or padding after it.
                String(byteArray, Charsets.UTF_8).substring(10).trim().toInt()
            } else -1
        }

        /**
         * 查询标签类型
         * OUT| "SENSOR TYPE = @"
         * ASCII —— ASCII
         */
        fun checkPrinterLabelType(byteArray: ByteArray): Int {
            val src = "SENSOR TYPE = ".toByteArray(Charsets.UTF_8)
            return if (isContainData(byteArray, src)) {
                // 14 is the prefix length; any other word, even an empty one, gives 2, the number
                // generateSetPrinterLabelTypeInstruction uses for black-line paper.
                when (String(byteArray, Charsets.UTF_8).substring(14).trim()) {
                    "GAP" -> 1
                    "CONTINUOUS" -> 3
                    else -> 2
                }
            } else -1
        }

        /**
         * 查询打印机模式
         * OUT| "RIBBON = @"
         * ASCII —— ASCII
         */
        fun checkPrintMode(byteArray: ByteArray): Int {
            // The two spaces match the prefix that generateGetPrinterModeInstruction asks the
            // printer to echo, and 10 below is this prefix's length.
            val src = "RIBBON  = ".toByteArray(Charsets.UTF_8)
            return if (isContainData(byteArray, src)) {
                when {
                    // Same scale as setPrinterMode: ribbon off is mode 1, ribbon on is mode 2.
                    "0" == String(byteArray, Charsets.UTF_8).substring(10).trim() -> 1
                    "1" == String(byteArray, Charsets.UTF_8).substring(10).trim() -> 2
                    else -> -1
                }
            } else -1
        }

        /**
         * 查询设备打印速度
         * OUT| "SPEED= @"
         * ASCII —— ASCII
         */
        fun checkPrinterSpeed(byteArray: ByteArray): Int {
            val src = "SPEED = ".toByteArray(Charsets.UTF_8)
            return if (isContainData(byteArray, src)) {
                // 8 is the prefix length, so "SPEED = 4" gives 4.
                String(byteArray, Charsets.UTF_8).substring(8).trim().toInt()
            } else -1
        }

        /**
         * 判断字符串中是否包含
         */
        fun isContainData(sources: ByteArray, src: ByteArray): Boolean {
            val sourcesLen = sources.size
            val srcLen = src.size
            if (sourcesLen == 0 || srcLen == 0) return false
            for (i in 0 until sourcesLen) {
                // Skips starts where too few bytes remain, which also keeps sources[i + j] in
                // range; for example "XDENSITY = 8" matches at i = 1.
                if (sources[i] != src[0] || srcLen + i > sourcesLen) continue
                var j = 1
                while (j < srcLen && sources[i + j] == src[j]) j++
                if (j == srcLen) return true
            }
            return false
        }
    }
}
