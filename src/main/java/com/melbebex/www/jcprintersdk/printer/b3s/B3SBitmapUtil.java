/*
 * Turns a label image into per-row print frames, either from an Android bitmap thresholded by
 * luminance or from packed row bytes that are decompressed. Each row becomes lists of black
 * columns, split into three column bands. Consecutive identical rows are merged into one frame
 * that carries a repeat count. A frame holds a header, a command byte chosen by black-point count,
 * a length, the row number, band counts, the repeat count, a payload, an XOR checksum and a
 * trailer. Rows are grouped into 200-row segments, and the bitmap path keeps its pending run in
 * static fields, so its rows must be fed in order, one image at a time.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.util.ArrayList;
import java.util.List;

public class B3SBitmapUtil {

    public static final String TAG = "B3SBitmapUtil";
    /**
     * 使用规则实现灰度
     */
    public static int sBoundAries = 127; // 根据浓度灰度区别，值越低，越接近黑色
    /**
     * Point lists of the row that opened the pending run in pointProcessing, kept so that run can
     * be framed once a different row or a segment end arrives.
     */
    public static List<List<ImageData>> sLastGrayPointInLine;

    /**
     * Black points of that same row. Null means no run is pending, and pointProcessing sets it
     * back to null after each flush so that the next row starts a fresh run.
     */
    public static List<ImageData> sLastLine;
    /**
     * Number of identical rows in the pending run, read by the overloads that take no count
     * parameter. It never exceeds 200 because runs are flushed at each segment end, so it fits the
     * single repeat byte.
     */
    public static int sReCount = 1;
    /**
     * Row number where the pending run began; the frame is tagged with this row, not with the row
     * currently being read.
     */
    public static int sRow;
    /**
     * Rows per segment; a segment's last row is one whose index modulo 200 is 199.
     */
    public static final int CHECK_FOR_200 = 200;

    /**
     * 比较两行数据是否相同
     *
     * @param len       字节数组长度
     * @param lastLine  上一行
     * @param currentLine 当前行
     * @return boolean
     */
    public static boolean comparisonArray(int len, byte[] lastLine, byte[] currentLine) {
        // Compares only the first len bytes, so both arrays need at least that length; with len 0
        // it returns true.
        for (int j = 0; j < len; j++) {
            if (lastLine[j] != currentLine[j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理基于当前行不重复的数据
     *
     * @param row           当前行
     * @param grayPointLine 点数据
     * @param blackPoint    黑点
     * @return List<Byte>
     */
    public static List<Byte> dealRowBtPostData(int row, List<List<ImageData>> grayPointLine, List<ImageData> blackPoint) {
        // Indexes 2 to 4 hold the black points per band (columns 0–191, 192–383, 384 onward), as
        // built by getGrayPointLine; their sizes go into the frame header.
        int startPoint = grayPointLine.get(2).size();
        int secondPoint = grayPointLine.get(3).size();
        int endPoint = grayPointLine.get(4).size();
        // Splits the row number into two bytes, e.g. row 300 gives high 1 and low 44.
        byte rowHighByte = (byte) (row / 256);
        byte rowLowByte = (byte) (row % 256);
        // The frame type follows the black-point count: none gives a blank-row frame, 1 to 35 a
        // coordinate list, and 36 or more a pattern of the whole row. The repeat count is taken
        // from sReCount.
        if (blackPoint.size() == 0) {
            return generateBlankLineData(rowHighByte, rowLowByte);
        } else if (blackPoint.size() < 36) {
            return generateCoordinateData(blackPoint, startPoint, secondPoint, endPoint, rowHighByte, rowLowByte);
        } else {
            return generateDataPatternData(grayPointLine, startPoint, secondPoint, endPoint, rowHighByte, rowLowByte);
        }
    }

    /**
     * 为空白行（完全没有黑点）生成打印数据。
     *
     * @param rowHigh 行号的高字节。
     * @param rowLow  行号的低字节。
     * @return 返回一个包含打印数据的List<Byte> 。
     */
    public static List<Byte> generateBlankLineData(byte rowHigh, byte rowLow) {
        // Takes the repeat count from the shared sReCount, so it reflects the run pending in
        // pointProcessing. The length byte 0x03 covers the two row bytes and the repeat byte.
        int reCount = sReCount;
        List<Byte> list = new ArrayList<>();
        //头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x84);
        // 数据长度
        list.add((byte) 0x03);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        // 重复行
        list.add((byte) reCount);
        //校验
        byte checksum = (byte) (0x84 ^ 0x03 ^ rowHigh ^ rowLow ^ reCount);
        // The checksum XORs every byte from the command through the repeat count; the header and
        // trailer are left out.
        list.add(checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }

    /**
     * 处理具有较少黑点(少于36)行的打印数据。 根据所提供的坐标生成并返回了打印数据。
     *
     * @param blackPoint 此参数是一个List,其中包含黑点的位置信息。
     * @param startPoint  第一段（0-191列）的黑点数量。
     * @param secondPoint   第二段（192-383列）的黑点数量。
     * @param endPoint   第三段（384列起）的黑点数量。
     * @param rowHigh    行号的高字节。
     * @param rowLow     行号的低字节。
     * @return 返回一个图像处理后的数据列表。
     */
    public static List<Byte> generateCoordinateData(List<ImageData> blackPoint, int startPoint,
                                                    int secondPoint, int endPoint, byte rowHigh, byte rowLow) {
        // The coordinate payload comes from B3SDataUtil.getPointByCoordinates over the black
        // points. The length adds 6 for the two row bytes, the three band counts and the repeat
        // byte.
        byte[] bytes = B3SDataUtil.getPointByCoordinates(blackPoint);
        int reCount = sReCount;
        int len = bytes.length + 6;
        List<Byte> list = new ArrayList<>();
        // 头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x83);
        // 数据长度
        list.add((byte) len);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        // Each band count is cast to one byte; the first two bands hold at most 192 points, so
        // their counts stay within the unsigned byte range.
        list.add((byte) startPoint);
        list.add((byte) secondPoint);
        list.add((byte) endPoint);
        list.add((byte) reCount);
        //校验
        int checksum = 0x83 ^ len ^ rowHigh ^ rowLow ^ startPoint ^ secondPoint ^ endPoint ^ reCount;
        // Payload bytes are folded into the checksum as they are appended. Sign extension of a
        // byte only touches bits above the low eight, and the final cast drops those bits.
        for (byte aByte : bytes) {
            list.add(aByte);
            checksum ^= aByte;
        }
        //校验
        list.add((byte) checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }

    /**
     * 生成打印数据的压缩数据。
     *
     * @param grayPointLine 灰度点行
     * @param startPoint     第一段（0-191列）的黑点数量
     * @param secondPoint   第二段（192-383列）的黑点数量
     * @param endPoint      第三段（384列起）的黑点数量
     * @param rowHigh       行的高位
     * @param rowLow        行的低位
     * @return 返回生成的数据图案数据的字节列表
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> grayPointLine, int startPoint,
                                                     int secondPoint, int endPoint, byte rowHigh, byte rowLow) {
        // The pattern payload is built from the full point list at index 1, black and white,
        // through B3SDataUtil.getPointByData and ByteUtil.getBytesSpotToIntList. The length again
        // adds the 6 header bytes.
        List<Byte> numlist = ByteUtil.getBytesSpotToIntList(B3SDataUtil.getPointByData(grayPointLine.get(1)));
        int reCount = sReCount;
        int len = numlist.size() + 6;
        int checksum = 0x85 ^ len ^ rowHigh ^ rowLow ^ startPoint ^ secondPoint ^ endPoint ^ reCount;
        List<Byte> list = new ArrayList<>();
        // 头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x85);
        // 数据长度
        list.add((byte) len);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        list.add((byte) startPoint);
        list.add((byte) secondPoint);
        list.add((byte) endPoint);
        list.add((byte) reCount);
        for (Byte aByte : numlist) {
            list.add(aByte);
            checksum ^= aByte;
        }
        //校验
        list.add((byte) checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }


    /**
     * 处理行的点的过程
     *
     * @param mBitmap              图片的bitmap
     * @param r                    当前行数
     * @param bitmapWidthRealPoint bitmap的宽度真实值
     * @param height               总行数
     * @return List<List<Byte>> list
     */
    public static List<List<Byte>> pointProcessing(Bitmap mBitmap, int r, int bitmapWidthRealPoint, int height) {
        // Reads row r of the bitmap and compares its black points with the pending run; the
        // returned list holds zero, one or two frames.
        List<List<ImageData>> current_grayPointInLine = getGrayPointLine(mBitmap, bitmapWidthRealPoint, r);
        List<ImageData> current_point = current_grayPointInLine.get(0);//获取当前黑点

        List<List<Byte>> listLine = new ArrayList<>();
        // No run is pending, so this row starts one with count 1, and nothing is emitted unless it
        // also ends a segment.
        if (sLastLine == null) {
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = current_grayPointInLine;
            sLastLine = new ArrayList<>();
            sLastLine = current_point;

            sReCount = 1;
            sRow = r;
        } else {
            // Rows count as identical when their black-point lists have the same size and each
            // pending point is found in the current list, matched by ImageData.equals on column
            // and gray.
            if (!(current_point.size() == sLastLine.size() && current_point.containsAll(sLastLine))) {
                // A different row closes the pending run, which is framed under its starting row
                // sRow with the count in sReCount before the state moves to this row.
                List<Byte> listByte = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);

                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = current_grayPointInLine;
                sLastLine = new ArrayList<>();
                sLastLine = current_point;

                sReCount = 1;
                sRow = r;

                listLine.add(listByte);
                // If the new row is also the last of a segment or of the image, it is flushed at
                // once with count 1. Example: with height 4 and rows 0 to 2 identical, row 3
                // yields row 0 with count 3, then row 3 with count 1.
                if (r % CHECK_FOR_200 == CHECK_FOR_200 - 1 || r == height - 1) {
                    List<Byte> lastListByte = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    listLine.add(lastListByte);
                }
                return listLine;
            } else {
                // For an identical row only the count grows; the frame is written later.
                sReCount = sReCount + 1;
            }
        }

        // A segment or image end flushes the pending run. Clearing sLastLine makes the next row
        // start a new run, so runs never cross a 200-row boundary.
        if (r % CHECK_FOR_200 == CHECK_FOR_200 - 1 || r == height - 1) {
            List<Byte> listByte = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
            sLastLine = null;
            listLine.add(listByte);
        }
        return listLine;
    }

    /**
     * 黑白处理合并为一个函数
     *
     * @param bitmap   图片mBitmap
     * @param lineSize 真实点宽度
     * @param height   要计算的总行数
     * @return List<List<List<Byte>>>
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int lineSize, int height) {
        List<List<List<Byte>>> list = new ArrayList<>();
        // A height of 0 or less returns an empty list.
        if (height > 0) {
            int numbers;
            // The segment count is height/200 rounded up, e.g. height 450 gives 3 segments: rows
            // 0–199, 200–399 and 400–449.
            if (height % 200 == 0) {
                numbers = (height / 200);
            } else {
                numbers = (height / 200) + 1;
            }
            // Full segments run 200 rows each and the last runs to height. pointProcessing flushes
            // at each segment's last row, so each inner list ends with that segment's final run.
            if (numbers != 1) {
                for (int num = 0; num < numbers - 1; num++) {
                    List<List<Byte>> listNum = new ArrayList<>();
                    for (int r = num * 200; r <= (num * 200) + 199; r++) {
                        List<List<Byte>> listByte = pointProcessing(bitmap, r, lineSize, height);
                        int size2 = listByte.size();
                        for (int i = 0; i < size2; i++) {
                            listNum.add(listByte.get(i));
                        }
                    }
                    list.add(listNum);
                }
                List<List<Byte>> listNum = new ArrayList<>();
                for (int r = (numbers - 1) * 200; r < height; r++) {
                    List<List<Byte>> listByte = pointProcessing(bitmap, r, lineSize, height);
                    int size2 = listByte.size();
                    for (int i = 0; i < size2; i++) {
                        listNum.add(listByte.get(i));
                    }
                }
                list.add(listNum);
            } else {
                // With a single segment, rows 0 to height-1 all go into one list.
                List<List<Byte>> listNum = new ArrayList<>();
                for (int i = 0; i < height; i++) {
                    List<List<Byte>> listByte = pointProcessing(bitmap, i, lineSize, height);
                    int size2 = listByte.size();
                    for (int j = 0; j < size2; j++) {
                        listNum.add(listByte.get(j));
                    }
                }
                list.add(listNum);
            }


        }
        return list;
    }

    /**
     * Gets gray point line.
     *
     * @param bitmap             the picture
     * @param bitmapWidthRealPoint the bitmap width real point
     * @param r                    the r
     * @return the gray point line
     */
    public static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int bitmapWidthRealPoint, int r) {
        List<ImageData> blackList = new ArrayList<>();
        List<ImageData> blackList1 = new ArrayList<>();
        List<ImageData> blackList2 = new ArrayList<>();
        List<ImageData> blackList3 = new ArrayList<>();
        List<ImageData> grayList = new ArrayList<>();
        List<List<ImageData>> listList = new ArrayList<>();
        // Reads only row r, bitmapWidthRealPoint pixels wide; both the row and the width must lie
        // inside the bitmap, or getPixels throws.
        int[] pix = new int[bitmapWidthRealPoint];
        bitmap.getPixels(pix, 0, bitmapWidthRealPoint, 0, r, bitmapWidthRealPoint, 1);
        for (int column = 0; column < bitmapWidthRealPoint; column++) {
            int grey = pix[column];
            // The alpha byte is masked off, so transparency does not affect the result.
            int red = ((grey & 0x00FF0000) >> 16);
            int green = ((grey & 0x0000FF00) >> 8);
            int blue = (grey & 0x000000FF);
            // Luminance weighs red 0.3, green 0.59 and blue 0.11 and is truncated. Pure red gives
            // 76, which is below the default threshold 127, so it counts as black.
            short grayshort = (short) (int) (red * 0.3F + green * 0.59F + blue * 0.11F);
            ImageData imagedata;
            // Only values strictly below the threshold are black; each black point also goes into
            // one of three bands by column.
            if (grayshort < sBoundAries) {
                imagedata = new ImageData(column, 0x00);
                blackList.add(imagedata);
                if (column < 192) {
                    blackList1.add(imagedata);
                } else if (column < 384) {
                    blackList2.add(imagedata);
                } else {
                    blackList3.add(imagedata);
                }

            } else {
                // Non-black points are kept only in the full list at index 1, with gray 0xff.
                imagedata = new ImageData(column, 0xff);
            }

            grayList.add(imagedata);

        }
        // The result order is fixed and read by index elsewhere: 0 holds all black points, 1 every
        // column, and 2 to 4 the black points by band.
        listList.add(blackList);
        listList.add(grayList);
        //加入三行
        listList.add(blackList1);
        listList.add(blackList2);
        listList.add(blackList3);
        return listList;
    }

    /**
     * Gets packet data.
     *
     * @param spoolingByteArray 数据字节
     * @param bytesPerLine      bitmap宽度
     * @param bitmapHeight      bitmap 高度
     * @return the packet data
     */
    public static List<List<List<Byte>>> getPacketData(byte[] spoolingByteArray, int bytesPerLine, int bitmapHeight) {

        // Works on spoolingByteArray, which holds bitmapHeight rows of bytesPerLine bytes each. It
        // compares raw row bytes and returns one packet list per 200-row segment. Repeat counts
        // are passed explicitly instead of through sReCount.
        List<List<List<Byte>>> packets = new ArrayList<>();
        List<List<Byte>> packet = new ArrayList<>();

        byte[] lastLine = new byte[bytesPerLine];

        // repeatCount is the length of the current run of identical rows ending at the previous
        // row, so the run's first row is h minus repeatCount.
        int repeatCount = 1;
        for (int h = 0; h < bitmapHeight; h++) {
            byte[] currentLine = new byte[bytesPerLine];

            //是否为每200行分段的最后一行或整图最后一行
            boolean isLineEnd = ((h % 200 == 199) || h == bitmapHeight - 1);

            // The array must hold bitmapHeight full rows, or arraycopy throws.
            System.arraycopy(spoolingByteArray, h * bytesPerLine, currentLine, 0, bytesPerLine);

            // A segment's first row that is also the image's last row is sent on its own.
            if (isLineEnd && h % 200 == 0) {
                // A one-row last segment, such as row 400 of a 401-row image, is framed here with
                // count 1 and its packet is added, since the branches below emit nothing on a
                // segment's first row.
                List<List<ImageData>> grayPointInLine = getGrayPointLine(spoolingByteArray, bytesPerLine, h);
                packet.add(dealRowBtPostData(h, 1, grayPointInLine, grayPointInLine.get(0)));
                packets.add(packet);
            }
            // Row 0 only becomes the comparison line; its run is counted from 1.
            if (h == 0) {
                lastLine = currentLine;
                continue;

            }
            // The first row of each later segment starts a new run and is never compared with the
            // previous segment's last row.
            if (h % 200 == 0) {
                lastLine = currentLine;
                repeatCount = 1;
            } else {

                if (comparisonArray(bytesPerLine, lastLine, currentLine)) {
                    if (isLineEnd) {
                        // At a segment end an identical row extends the run by one, the whole run
                        // is framed from its first row, and the packet is closed. Example: in a
                        // 4-row image with all rows identical, h=3 gives row 0 with count 4.
                        int aLine = h - repeatCount;
                        List<List<ImageData>> current_grayPointInLine = getGrayPointLine(spoolingByteArray, bytesPerLine, aLine);
                        List<ImageData> current_point = current_grayPointInLine.get(0);//获取当前黑点
                        repeatCount = repeatCount + 1;
                        List<Byte> listByte = dealRowBtPostData(aLine, repeatCount, current_grayPointInLine, current_point);
                        packet.add(listByte);
                        packets.add(packet);
                        packet = new ArrayList<>();
                        // The count is reset to 0 here; the next row begins a segment, where
                        // repeatCount is set back to 1.
                        repeatCount = 0;
                    } else {
                        repeatCount = repeatCount + 1;
                    }

                } else {
                    if (isLineEnd) {
                        // At a segment end a different row closes the pending run and is then
                        // framed alone with count 1. Example: in a 4-row image with rows 0–2
                        // identical and row 3 different, this gives row 0 with count 3, then row 3
                        // with count 1.
                        int aLine = h - repeatCount;
                        List<List<ImageData>> current_grayPointInLine = getGrayPointLine(spoolingByteArray, bytesPerLine, aLine);
                        List<ImageData> current_point = current_grayPointInLine.get(0);//获取当前黑点
                        List<Byte> listByte = dealRowBtPostData(aLine, repeatCount, current_grayPointInLine, current_point);
                        packet.add(listByte);

                        List<List<ImageData>> last_grayPointInLine = getGrayPointLine(spoolingByteArray, bytesPerLine, h);
                        List<ImageData> last_point = last_grayPointInLine.get(0);//获取当前黑点
                        List<Byte> lastListByte = dealRowBtPostData(h, 1, last_grayPointInLine, last_point);
                        packet.add(lastListByte);
                        packets.add(packet);
                        packet = new ArrayList<>();
                        lastLine = currentLine;
                        repeatCount = 0;
                    } else {
                        // Elsewhere a different row closes the pending run, and this row starts a
                        // new run of 1 that later rows are compared against.
                        int aLine = h - repeatCount;
                        List<List<ImageData>> current_grayPointInLine = getGrayPointLine(spoolingByteArray, bytesPerLine, aLine);
                        List<ImageData> current_point = current_grayPointInLine.get(0);//获取当前黑点
                        List<Byte> listByte = dealRowBtPostData(aLine, repeatCount, current_grayPointInLine, current_point);
                        packet.add(listByte);
                        lastLine = currentLine;
                        repeatCount = 1;
                    }
                }


            }
        }
        LogFileUtils.e(TAG, "SDK-功能测试-B3S图片处理结束时间：" + System.currentTimeMillis());
        return packets;

    }


    /**
     * 根据指定灰度域值转换为黑白图片
     *
     * @param grayPlace the gray place
     */
    public static void setBoundaries(int grayPlace) {
        // Changes the shared threshold used by the bitmap path. A pixel is black only when its
        // luminance is below the threshold, so a lower value yields fewer black points; the
        // byte-array path does not read it.
        sBoundAries = grayPlace;
    }

    /**
     * 处理指定重复次数的行数据
     *
     * @param row           当前行
     * @param reCount       重复行数
     * @param grayPointLine 点数据
     * @param blackPoint    黑点
     * @return List<Byte>
     */
    public static List<Byte> dealRowBtPostData(int row, int reCount, List<List<ImageData>> grayPointLine,
                                               List<ImageData> blackPoint) {
        // Uses the same band counts, row split and frame choice as the three-argument overload,
        // but reCount is passed in instead of being read from sReCount.
        int startPoint = grayPointLine.get(2).size();
        int secondPoint = grayPointLine.get(3).size();
        int endPoint = grayPointLine.get(4).size();
        byte rowHighByte = (byte) (row / 256);
        byte rowLowByte = (byte) (row % 256);
        if (blackPoint.size() == 0) {
            return generateBlankLineData(reCount, rowHighByte, rowLowByte);
        } else if (blackPoint.size() < 36) {
            return generateCoordinateData(blackPoint, reCount, startPoint, secondPoint, endPoint, rowHighByte, rowLowByte);
        } else {
            return generateDataPatternData(grayPointLine, reCount, startPoint, secondPoint, endPoint, rowHighByte, rowLowByte);
        }
    }

    /**
     * 为空白行生成打印数据，使用指定的重复行数。
     *
     * @param reCount 重复行数。
     * @param rowHigh 行号的高字节。
     * @param rowLow  行号的低字节。
     * @return 返回一个包含打印数据的List<Byte> 。
     */
    public static List<Byte> generateBlankLineData(int reCount, byte rowHigh, byte rowLow) {
        // Builds the same blank-row frame as the other overload with the given count; the length
        // byte 0x03 covers the two row bytes and the repeat byte.
        List<Byte> list = new ArrayList<>();
        //头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x84);
        // 数据长度
        list.add((byte) 0x03);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        // 重复行
        list.add((byte) reCount);
        //校验
        byte checksum = (byte) (0x84 ^ 0x03 ^ rowHigh ^ rowLow ^ reCount);
        // For row 300 with count 1 the checksum is 0x84^0x03^0x01^0x2C^0x01, which is 0xAB.
        list.add(checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }

    /**
     * 以坐标方式生成黑点较少（少于36）行的打印数据，使用指定的重复行数。
     *
     * @param blackPoint 黑点的位置信息。
     * @param reCount    重复行数。
     * @param startPoint  第一段（0-191列）的黑点数量。
     * @param secondPoint   第二段（192-383列）的黑点数量。
     * @param endPoint   第三段（384列起）的黑点数量。
     * @param rowHigh    行号的高字节。
     * @param rowLow     行号的低字节。
     * @return 返回一个图像处理后的数据列表。
     */
    public static List<Byte> generateCoordinateData(List<ImageData> blackPoint, int reCount, int startPoint,
                                                    int secondPoint, int endPoint, byte rowHigh, byte rowLow) {
        // Same layout as the other coordinate overload. len counts the payload plus the six bytes
        // from row high through the repeat count, and the checksum XORs all of them with the
        // command.
        byte[] bytes = B3SDataUtil.getPointByCoordinates(blackPoint);
        int len = bytes.length + 6;
        List<Byte> list = new ArrayList<>();
        // 头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x83);
        // 数据长度
        list.add((byte) len);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        list.add((byte) startPoint);
        list.add((byte) secondPoint);
        list.add((byte) endPoint);
        list.add((byte) reCount);
        //校验
        int checksum = 0x83 ^ len ^ rowHigh ^ rowLow ^ startPoint ^ secondPoint ^ endPoint ^ reCount;
        for (byte aByte : bytes) {
            list.add(aByte);
            checksum ^= aByte;
        }
        //校验
        list.add((byte) checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }

    /**
     * 生成打印数据的压缩数据，使用指定的重复行数。
     *
     * @param grayPointLine 灰度点行
     * @param reCount       重复行数
     * @param startPoint     第一段（0-191列）的黑点数量
     * @param secondPoint   第二段（192-383列）的黑点数量
     * @param endPoint      第三段（384列起）的黑点数量
     * @param rowHigh       行的高位
     * @param rowLow        行的低位
     * @return 返回生成的数据图案数据的字节列表
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> grayPointLine, int reCount, int startPoint,
                                                     int secondPoint, int endPoint, byte rowHigh, byte rowLow) {
        // The payload is built from every column at index 1, so its size depends on the whole row
        // rather than on the black count.
        List<Byte> numlist = ByteUtil.getBytesSpotToIntList(B3SDataUtil.getPointByData(grayPointLine.get(1)));
        int len = numlist.size() + 6;
        int checksum = 0x85 ^ len ^ rowHigh ^ rowLow ^ startPoint ^ secondPoint ^ endPoint ^ reCount;
        List<Byte> list = new ArrayList<>();
        // 头
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        // 指令
        list.add((byte) 0x85);
        // 数据长度
        list.add((byte) len);
        //行，2个字节
        list.add(rowHigh);
        list.add(rowLow);
        list.add((byte) startPoint);
        list.add((byte) secondPoint);
        list.add((byte) endPoint);
        list.add((byte) reCount);
        for (Byte aByte : numlist) {
            list.add(aByte);
            checksum ^= aByte;
        }
        //校验
        list.add((byte) checksum);
        //尾
        list.add((byte) 0xAA);
        list.add((byte) 0xAA);
        return list;
    }

    /**
     * 从打印数据字节中取出指定行并解压，得到该行的点数据
     *
     * @param spoolingByteArray 数据字节
     * @param bytesPerLine      每行字节数
     * @param r                 行号
     * @return the gray point line
     */
    public static List<List<ImageData>> getGrayPointLine(byte[] spoolingByteArray, int bytesPerLine, int r) {
        List<ImageData> blackList = new ArrayList<>();
        List<ImageData> blackList1 = new ArrayList<>();
        List<ImageData> blackList2 = new ArrayList<>();
        List<ImageData> blackList3 = new ArrayList<>();
        List<ImageData> grayList = new ArrayList<>();
        List<List<ImageData>> listList = new ArrayList<>();
        byte[] lineBytes = new byte[bytesPerLine];
        // Copies row r from the packed array, which must hold at least r+1 full rows.
        System.arraycopy(spoolingByteArray, r * bytesPerLine, lineBytes, 0, bytesPerLine);
        // 每个点解压为一个字节，1表示黑点
        byte[] points = ByteUtil.bytesToDecompression(lineBytes);
        // The number of columns comes from the decompressed length, not from bytesPerLine, and any
        // value other than 1 counts as white.
        for (int column = 0; column < points.length; column++) {
            ImageData imagedata;
            if (points[column] == 1) {
                imagedata = new ImageData(column, 0x00);
                blackList.add(imagedata);
                // The band split matches the bitmap overload, so both paths produce the same
                // five-list layout.
                if (column < 192) {
                    blackList1.add(imagedata);
                } else if (column < 384) {
                    blackList2.add(imagedata);
                } else {
                    blackList3.add(imagedata);
                }
            } else {
                imagedata = new ImageData(column, 0xff);
            }
            grayList.add(imagedata);
        }
        listList.add(blackList);
        listList.add(grayList);
        //加入三行
        listList.add(blackList1);
        listList.add(blackList2);
        listList.add(blackList3);
        return listList;
    }

    /**
     * The type Image data.
     */
    public static class ImageData {
        /**
         * The X.
         */
        public int x;
        /**
         * The Gray.
         */
        public int gray;

        /**
         * Instantiates a new Image data.
         *
         * @param x    the x
         * @param gray the gray
         */
        public ImageData(int x, int gray) {
            // x is the column, and in this class gray is 0x00 for black and 0xff for white.
            this.x = x;
            this.gray = gray;
        }


        /**
         * Gets gray.
         *
         * @return the gray
         */
        public int getGray() {
            return gray;
        }

        /**
         * Gets x.
         *
         * @return the x
         */
        public int getX() {
            return x;
        }


        @Override
        public boolean equals(Object o) {
            // Two points are equal when both column and gray match; otherwise equality falls back
            // to identity. pointProcessing relies on this through containsAll.
            if (o instanceof ImageData) {
                ImageData id = (ImageData) o;
                if (id.x == x && id.gray == gray) {
                    return true;
                }
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal points hash alike.
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }
    }

}
