/*
 * Finds and validates reply frames inside raw buffers read from the printer. indexOf is the plain
 * byte-sequence search the other methods rely on. frameEnd uses the length byte to locate the
 * trailer, isCheckValid recomputes the XOR, and parseContainHeadData combines the two to return a
 * data segment. sAllowReportException is shared static state that checkPrinterError clears on its
 * first report.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.util.Arrays;

/**
 * 解析打印机应答。帧为 头(2字节) 指令 长度 数据 校验 AA AA，校验为指令、长度与数据的异或；
 * 校验不对的帧视为无效。
 */
public class DataCheck {

    /**
     * 是否允许上报打印机异常：打印开始后置为true，每个任务只上报一次
     */
    public static boolean sAllowReportException = false;

    /**
     * data中是否包含src
     */
    public static boolean isContainData(byte[] data, byte[] src) {
        return indexOf(data, src, 0) >= 0;
    }

    /**
     * head是否出现在data的前window个字节内
     */
    public static boolean isContainDataHead(byte[] data, byte[] head, int window) {
        int index = indexOf(data, head, 0);
        return index >= 0 && index < window;
    }

    /**
     * @return 第一个以head开头且校验正确的帧的数据段；没有时为null
     */
    public static byte[] parseContainHeadData(byte[] data, byte[] head) {
        if (data == null) {
            return null;
        }
        // Each search resumes one byte after the previous hit, so a truncated or corrupt earlier
        // frame does not hide a valid later one.
        for (int index = indexOf(data, head, 0); index >= 0; index = indexOf(data, head, index + 1)) {
            int end = frameEnd(data, index);
            if (end > 0 && isCheckValid(data, index, end)) {
                // The data runs from after the length byte to before the check; for 55 55 48 02 02
                // 00 48 AA AA that is 02 00.
                return Arrays.copyOfRange(data, index + 4, end - 3);
            }
        }
        return null;
    }

    /**
     * 打印机类型：数据段2字节，高位在前（如 02 00 为 512）
     */
    public static int checkPrinterType(byte[] data) {
        if (data == null || data.length < 2) {
            return -1;
        }
        return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    /**
     * 打印机报错帧的异常码，仅在允许时上报一次
     *
     * @return 异常码；不是报错帧时为-1
     */
    public static int checkPrinterError(byte[] data, byte[] errorHead, PrintCallback callback) {
        byte[] code = parseContainHeadData(data, errorHead);
        if (code == null || code.length == 0) {
            return -1;
        }
        // The flag is cleared before the callback, so further error frames are not reported until
        // it is set again; the code is returned either way.
        if (sAllowReportException) {
            sAllowReportException = false;
            callback.onAbnormalResponse(code[0] & 0xFF);
        }
        return code[0] & 0xFF;
    }

    /**
     * @return 从start开始的完整帧的结束位置（不含）；数据不完整或帧尾不对时为-1
     */
    public static int frameEnd(byte[] data, int start) {
        if (start + 4 > data.length) {
            return -1;
        }
        // Four leading bytes, then the data, then check and two trailer bytes; length 2 gives end
        // = start + 9.
        int end = start + 4 + (data[start + 3] & 0xFF) + 3;
        if (end > data.length || data[end - 2] != Constant.END || data[end - 1] != Constant.END) {
            return -1;
        }
        return end;
    }

    /**
     * 校验字节是否等于指令、长度与数据的异或
     */
    public static boolean isCheckValid(byte[] data, int start, int end) {
        int check = 0;
        // Starts at start + 2 to skip the header, and only the low 8 bits are compared after the
        // byte cast.
        for (int i = start + 2; i < end - 3; i++) {
            check ^= data[i];
        }
        return (byte) check == data[end - 3];
    }

    static int indexOf(byte[] data, byte[] src, int from) {
        if (data == null || src == null || src.length == 0) {
            return -1;
        }
        for (int i = from; i + src.length <= data.length; i++) {
            int j = 0;
            while (j < src.length && data[i + j] == src[j]) {
                j++;
            }
            if (j == src.length) {
                return i;
            }
        }
        return -1;
    }
}
