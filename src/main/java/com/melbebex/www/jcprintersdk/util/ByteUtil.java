/*
 * Converts between packed 1-bit dot rows, where each byte holds eight dots with the first dot in
 * the high bit, and unpacked rows with one byte per dot. bytesToDecompression and
 * getBytesSpotToIntList undo each other apart from padding. The class also turns unsigned bytes
 * into ints and coordinates into one- or two-byte big-endian form.
 */
package com.melbebex.www.jcprintersdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字节处理。点阵按高位在前打包，1为黑点。
 */
public class ByteUtil {

    /**
     * 无符号字节转int
     */
    public static int byte2int(byte b) {
        // Masking drops sign extension, so (byte) 0xF0 gives 240, not -16.
        return b & 0xFF;
    }

    /**
     * 将打包的行数据展开为每点一个字节（1:黑点；0:白点）
     */
    public static byte[] bytesToDecompression(byte[] packed) {
        byte[] dots = new byte[packed.length * 8];
        for (int i = 0; i < dots.length; i++) {
            // Dot i is read from bit 7 - i % 8, so 0xA0 expands to 1,0,1,0,0,0,0,0; the & 1
            // discards the sign bits shifted in from a negative byte.
            dots[i] = (byte) ((packed[i / 8] >> (7 - i % 8)) & 1);
        }
        return dots;
    }

    /**
     * 将每点一个字节的数据打包为每字节8点，末尾不足8点补白
     */
    public static List<Byte> getBytesSpotToIntList(byte[] dots) {
        List<Byte> packed = new ArrayList<>();
        for (int i = 0; i < dots.length; i += 8) {
            int value = 0;
            for (int j = 0; j < 8; j++) {
                value <<= 1;
                // Only the value 1 counts as black and any other byte is white. Ten dots produce
                // two bytes, the last holding dots 9 and 10 in its top two bits.
                if (i + j < dots.length && dots[i + j] == 1) {
                    value |= 1;
                }
            }
            packed.add((byte) value);
        }
        return packed;
    }

    /**
     * 坐标转字节：不大于255时1个字节，否则高低2个字节
     */
    public static byte[] getHexByOctal(int value) {
        if (value <= 255) {
            return new byte[]{(byte) value};
        }
        // Two bytes, high first: 300 becomes 0x01, 0x2C, and bits above 16 are dropped by the byte
        // casts.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
