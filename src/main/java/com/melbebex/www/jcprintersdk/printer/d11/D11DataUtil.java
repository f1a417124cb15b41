/*
 * Builds the payloads for D11 row packets from ImageData lists: two-byte column positions for
 * coordinate packets and a 1/0 map of dark columns for full-row packets.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class D11DataUtil {

    public static byte[] getPointByCoordinates(List<D11BitmapUtil.ImageData> printData) {  //printData,最少一个有效数据打印，最多不超过120点打印数据
        int len = Math.min(printData.size(), 120);
        byte[] bytes = new byte[printData.size() * 2];
        for (int k = 0; k < len; k++) {
            int i = printData.get(k).getX();
            // Columns above 255 take both bytes from ByteUtil.getHexByOctal; lower columns get a 0
            // and then its first byte.
            byte[] bInt = ByteUtil.getHexByOctal(i);
            if (i > 255) {
                bytes[k * 2] = bInt[0];
                bytes[k * 2 + 1] = bInt[1];
            } else {
                bytes[k * 2] = 0;
                bytes[k * 2 + 1] = bInt[0];
            }
        }
        return bytes;
    }

    /**
     * 获取原始bit数据点
     * @param blackPoint
     * @return
     */
    public static byte[] getPointByData(List<D11BitmapUtil.ImageData> blackPoint) {
        int len = Math.min(blackPoint.size(), 120);
        byte[] bytes = new byte[len];
        for (int k = 0; k < len; k++) {
            D11BitmapUtil.ImageData imageData = blackPoint.get(k);
            // Gray 0 (dark) becomes 1, and any other gray becomes 0.
            bytes[k] = (byte)(imageData.getGray()==0?1:0);
        }
        return bytes;
    }

}
