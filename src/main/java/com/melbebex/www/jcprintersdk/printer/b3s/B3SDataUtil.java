/*
 * Builds the point part of a B3S row packet from B3SBitmapUtil.ImageData points, either as
 * big-endian column numbers of the black points or as one 0/1 byte per point.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import java.util.List;

/**
 * 行数据包的点数据
 */
public class B3SDataUtil {

    /**
     * 坐标包：每个黑点的列号2字节，高位在前
     */
    public static byte[] getPointByCoordinates(List<B3SBitmapUtil.ImageData> blackPoints) {
        byte[] bytes = new byte[blackPoints.size() * 2];
        for (int i = 0; i < blackPoints.size(); i++) {
            int x = blackPoints.get(i).getX();
            // Column 5 gives 0x00, 0x05, and column 260 gives 0x01, 0x04.
            bytes[i * 2] = (byte) (x >> 8);
            bytes[i * 2 + 1] = (byte) x;
        }
        return bytes;
    }

    /**
     * 整行每点一个字节：黑点为1，其余为0
     */
    public static byte[] getPointByData(List<B3SBitmapUtil.ImageData> allPoints) {
        byte[] bytes = new byte[allPoints.size()];
        for (int i = 0; i < allPoints.size(); i++) {
            // Only a gray value of 0 is marked 1.
            bytes[i] = (byte) (allPoints.get(i).getGray() == 0 ? 1 : 0);
        }
        return bytes;
    }
}
