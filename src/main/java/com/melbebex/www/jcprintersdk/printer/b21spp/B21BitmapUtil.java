/*
 * Turns a black-and-white image into framed print packets, one row at a time, taking rows either
 * from an Android Bitmap or from an array of compressed rows. Each row is split into dark points
 * and three x bands. It is then sent as a blank packet (0x84) if no point is dark, a coordinate
 * packet (0x83) if fewer than 24 are, or a data packet (0x85) otherwise. Runs of identical
 * consecutive rows collapse into one packet with a repeat count, and rows are grouped 200 at a
 * time. The Bitmap path keeps the pending run in static fields, so its rows must be fed in
 * ascending order from the first row.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every packet shares one frame: 0x55 0x55, a command byte, a length byte, the row number as high
 * and low bytes, a body, an XOR checksum, then 0xAA 0xAA. The length counts from the high byte
 * through the end of the body.
 */
public class B21BitmapUtil {

    public static final String TAG = "B21BitmapUtil";
    /**
     * Gray level below which a pixel counts as dark. It is static, so setBoundaries changes it for
     * all later conversions.
     */
    public static int sBoundAries = 127; //Default boundary value

    /**
     * The five point lists of the row that starts the pending run, as returned by
     * getGrayPointLine.
     */
    public static List<List<ImageData>> sLastGrayPointInLine;
    /**
     * Dark points of the row that starts the pending run; null means no run is pending and the
     * next row starts a new one.
     */
    public static List<ImageData> sLastLine;
    /**
     * Number of rows in the pending run; the overloads that take no recount argument read it from
     * here.
     */
    public static int sReCount = 1;
    /**
     * Row number of the first row of the pending run, written into the packet header.
     */
    public static int sRow = 0;

    /**
     * Rows per group: a group is closed on each row whose index modulo this value is 199, and at
     * the last row of the image.
     */
    public static int CHECK_FOR_200 = 200;


    /**
     * One pixel of a row: x is its column, and gray is 0 for a dark pixel or 255 for a light one
     * in this file's conversions.
     */
    public static class ImageData {
        /**
         * 行间坐标
         */
        public int x;
        /**
         * 点的灰度
         */
        public int gray;

        public ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        public int getX() {
            return x;
        }

        public int getGray() {
            return gray;
        }

        /**
         * Two points are equal when both column and gray match, which lets List.containsAll
         * compare the dark points of two rows. Any other object falls back to Object equality.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData imageData = (ImageData) obj;
                return imageData.x == this.x && imageData.gray == this.gray;
            } else {
                return super.equals(obj);
            }
        }


        /**
         * Combines the same two fields that equals uses, so equal points hash alike.
         */
        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }
    }


    /**
     * 设置黑白点分界灰度值
     * @param boundAries
     */
    public static void setBoundaries(int boundAries) {
        // Affects only rows converted after this call.
        sBoundAries = boundAries;
    }


    /**
     * 整张位图数据处理
     * @param bitmap 原位图数据
     * @return 按CHECK_FOR_200行分组的数据包
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        // Outer list holds one entry per group of up to 200 rows; each entry is the list of row
        // packets for that group. A height of zero or less gives an empty list.
        List<List<List<Byte>>> data2L = new ArrayList<>();
        if (height > 0) {
            int packets;
            // Number of groups is the height divided by 200, rounded up; for height 450 this gives
            // 3 groups: rows 0-199, 200-399 and 400-449.
            if (height % CHECK_FOR_200 == 0) {
                packets = height / CHECK_FOR_200;
            } else {
                packets = height / CHECK_FOR_200 + 1;
            }
            // Every group but the last covers 200 full rows; the last covers whatever is left up
            // to the height.
            if (packets != 1) {
                for (int i = 0; i < packets - 1; i++) {
                    List<List<Byte>> data1L = new ArrayList<>();
                    // pointProcessing flushes its pending run on row 199 of each group, so no
                    // packet spans two groups.
                    for (int j = CHECK_FOR_200 * i; j <= CHECK_FOR_200 * i + 199; j++) {
                        List<List<Byte>> lineDate = pointProcessing(bitmap, j, width, height);
                        for (int k = 0; k < lineDate.size(); k++) {
                            data1L.add(lineDate.get(k));
                        }
                    }
                    data2L.add(data1L);
                }
                List<List<Byte>> dataL = new ArrayList<>();
                // Because the last row is height - 1, pointProcessing flushes here too and leaves
                // sLastLine null for the next image.
                for (int j = (packets - 1) * CHECK_FOR_200; j < height; j++) {
                    List<List<Byte>> lineDataL = pointProcessing(bitmap, j, width, height);
                    for (int k = 0; k < lineDataL.size(); k++) {
                        dataL.add(lineDataL.get(k));
                    }
                }
                data2L.add(dataL);
            } else {
                // With a single group, all rows 0 to height - 1 go into one list.
                List<List<Byte>> dataL = new ArrayList<>();
                for (int i = 0; i < height; i++) {
                    List<List<Byte>> datas = pointProcessing(bitmap, i, width, height);
                    for (int j = 0; j < datas.size(); j++) {
                        dataL.add(datas.get(j));
                    }
                }
                data2L.add(dataL);
            }
        }
        return data2L;
    }

    /**
     *
     * @param bitmap 位图数据
     * @param row 行数
     * @param width 图片宽
     * @param height 图片高
     * @return
     */
    public static List<List<Byte>> pointProcessing(Bitmap bitmap, int row, int width, int height) {
        // Only the dark points at index 0 decide whether this row repeats the pending one. The
        // whole five-list set is kept for building the packet.
        List<List<ImageData>> lineLists = getGrayPointLine(bitmap, width, row);
        List<ImageData> currentLine = lineLists.get(0);
        List<List<Byte>> list = new ArrayList<>();
        // No pending run: this row starts one with a count of 1 and produces no packet yet, unless
        // it closes a group below.
        if (sLastLine == null) {
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = lineLists;
            sLastLine = new ArrayList<>();
            sLastLine = currentLine;
            sReCount = 1;
            sRow = row;
        } else {
            // Dark points have unique columns, so equal size plus containsAll means the same set
            // of dark columns. Such a row only extends the run.
            if (currentLine.size() == sLastLine.size() && currentLine.containsAll(sLastLine)) {
                sReCount++;
            } else {
                // Built before sReCount is reset, so the packet carries the finished run's count.
                // For example, if rows 0-2 are identical and row 3 differs, row 3 yields a packet
                // for row 0 with recount 3.
                List<Byte> data = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);

                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = lineLists;
                sLastLine = new ArrayList<>();
                sLastLine = currentLine;
                sReCount = 1;
                sRow = row;
                list.add(data);
                // If the differing row also closes a group, it is sent at once as its own run of
                // 1, and the pending state is cleared.
                if (row % CHECK_FOR_200 == 199 || row == height - 1) {
                    List<Byte> pickList = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    list.add(pickList);
                }
                return list;
            }
        }
        // Closing row of a group or of the image: the pending run, now including this row when it
        // matched, is sent and the state is cleared.
        if (row % CHECK_FOR_200 == 199 || row == height - 1) {
            List<Byte> pickList = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
            sLastLine = null;
            list.add(pickList);
        }
        return list;
    }


    /**
     * 处理行数据点分界的点
     *
     * @param sReCount         最近pointLineLast的重复次数
     * @param lineImageDataL   值点
     * @param point
     * @return
     */
    public static List<Byte> dealRowBtPostData(int row, int sReCount, List<List<ImageData>> lineImageDataL, List<ImageData> point) {
        List<ImageData> imageData0L, imageData1L, imageData2L;
        // Indexes 2, 3 and 4 are the three x bands; their sizes become the three count bytes of
        // the packet.
        imageData0L = lineImageDataL.get(2);
        imageData1L = lineImageDataL.get(3);
        imageData2L = lineImageDataL.get(4);
        int length0 = imageData0L.size();
        int length1 = imageData1L.size();
        int length2 = imageData2L.size();

        int number = row;
        // Row number split into two bytes: row 300 gives high 1 and low 44.
        byte high = (byte) (number / 256);
        byte low = (byte) (number % 256);

        // The packet form depends on how many dark points the row has: none gives a blank packet,
        // 1 to 23 gives a coordinate packet, and 24 or more gives a data packet.
        if (point.size() == 0) {
            return generateBlankLineData(sReCount, high, low);
        } else if (point.size() < 24) {
            return generateCoordinateData(point, sReCount, length0, length1, length2, high, low);
        } else {
            return generateDataPatternData(lineImageDataL,sReCount, length0, length1, length2, high, low);
        }
    }

    /**
     * Same choice as the overload above, but the repeat count comes from sReCount instead of an
     * argument.
     */
    public static List<Byte> dealRowBtPostData(int row, List<List<ImageData>> lineImageDataL, List<ImageData> point) {
        List<ImageData> imageData0L, imageData1L, imageData2L;
        imageData0L = lineImageDataL.get(2);
        imageData1L = lineImageDataL.get(3);
        imageData2L = lineImageDataL.get(4);
        int length0 = imageData0L.size();
        int length1 = imageData1L.size();
        int length2 = imageData2L.size();

        int number = row;
        byte high = (byte) (number / 256);
        byte low = (byte) (number % 256);

        if (point.size() == 0) {
            return generateBlankLineData(high, low);
        } else if (point.size() < 24) {
            return generateCoordinateData(point,  length0, length1, length2, high, low);
        } else {
            return generateDataPatternData(lineImageDataL,  length0, length1, length2, high, low);
        }
    }

    /**
     * 生成空白行打印包
     *
     * @param recount 重复行数
     * @param high
     * @param low
     * @return
     */
    public static List<Byte> generateBlankLineData(int recount, byte high, byte low) {
        int len = 3;
        // The checksum XORs the command, length and three body bytes. For row 5 with recount 2 it
        // is 0x84 ^ 3 ^ 0 ^ 5 ^ 2 = 0x80. The body is high, low and the repeat count, hence length
        // 3.
        int sum = 0x84 ^ len ^ high ^ low ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x84);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) recount);
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }
    /**
     * Blank packet whose repeat count is read from sReCount.
     */
    public static List<Byte> generateBlankLineData( byte high, byte low) {
        int len = 3;
        int recount = sReCount;
        int sum = 0x84 ^ len ^ high ^ low ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x84);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) recount);
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * 生成空白行打印包
     *
     * @param type 类型
     * @param high
     * @param low
     * @return
     */
    public static List<Byte> generateBlankLineDataNew(int type, byte high, byte low) {
        int len = 3;
        // The same blank frame, but the caller's type value fills the repeat-count byte.
        int recount = type;
        int sum = 0x84 ^ len ^ high ^ low ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x84);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) recount);
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * 根据压缩行数据生成行包，空白行且type不为1时生成空白行包
     *
     * @param type
     * @param row 行号
     * @param data 压缩的行数据
     * @return
     */
    public static List<Byte> generateRowData(int type, int row, byte[] data) {
        // Dark pixels are decompressed entries equal to 1, counted in bands of 192 columns: 0-191,
        // 192-383, and the rest. The packet body is the compressed data.
        byte[] datas = ByteUtil.bytesToDecompression(data);
        int oneIndex = 0;
        int twoIndex = 0;
        int threeIndex = 0;
        for (int x = 0; x < datas.length; x++) {
            if (x < 192 && datas[x] == 1) {
                oneIndex++;
            } else if (x < 384 && datas[x] == 1) {
                twoIndex++;
            } else if (datas[x] == 1) {
                threeIndex++;
            }
        }
        int total = oneIndex + twoIndex + threeIndex;
        byte high = (byte) (row / 256);
        byte low = (byte) (row % 256);
        // Type 1 always produces a data packet, even for an empty row. Other types send a data
        // packet only when at least one point is dark.
        if (type == 1) {
            return generateCanBeSentLineData(type, data, oneIndex, twoIndex, threeIndex, high, low);
        }
        if (total > 0) {
            return generateCanBeSentLineData(type, data, oneIndex, twoIndex, threeIndex, high, low);
        }
        // Empty row with a type other than 1: a 3-byte blank packet replaces the data.
        return generateBlankLineDataNew(type, high, low);
    }

    /**
     * 根据压缩行数据生成行包
     *
     * @param type
     * @param data 压缩的行数据
     * @param row 行号
     * @return
     */
    public static List<Byte> generateLineData(int type, byte[] data, int row) {
        // Counts dark entries in the same 192-column bands as generateRowData, but never falls
        // back to a blank packet.
        byte[] datas = ByteUtil.bytesToDecompression(data);
        int oneIndex = 0;
        int twoIndex = 0;
        int threeIndex = 0;
        for (int x = 0; x < datas.length; x++) {
            if (x < 192 && datas[x] == 1) {
                oneIndex++;
            } else if (x < 384 && datas[x] == 1) {
                twoIndex++;
            } else if (datas[x] == 1) {
                threeIndex++;
            }
        }
        // Row number is split into high and low bytes inline, as in the other builders.
        return generateCanBeSentLineData(type, data, oneIndex, twoIndex, threeIndex, (byte) (row / 256), (byte) (row % 256));
    }

    /**
     * 生成行数据包
     *
     * @param type
     * @param oneIndex index为0的点的个数
     * @param twoIndex index为1的点的个数
     * @param threeIndex index为2的点的个数
     * @return
     */
    public static List<Byte> generateCanBeSentLineData(int type, byte[] data, int oneIndex, int twoIndex, int threeIndex, byte high, byte low) {
        // Six header bytes (high, low, three counts, type) precede the payload, so a 40-byte
        // payload gives length 46. The cast when it is written keeps only the low 8 bits.
        int len = data.length + 6;

        // The header part of the checksum; each payload byte is XORed in below, and the final cast
        // keeps the low 8 bits.
        int sum = 0x85 ^ len ^ high ^ low ^ oneIndex ^ twoIndex ^ threeIndex ^ type;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x85);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        // Each count is written as a single byte, keeping only its low 8 bits.
        bytes.add((byte) oneIndex);
        bytes.add((byte) twoIndex);
        bytes.add((byte) threeIndex);
        bytes.add((byte) type);

        // Payload bytes are copied in order and folded into the checksum as they are added.
        for (byte item : data) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }


    /**
     * 根据坐标生成行包，重复次数取sReCount
     * @param point 点
     * @param leftCount 第一个区点数量
     * @param midCount 第二个区点数量
     * @param rightCount 第三个区点数量
     * @param high 行号高位
     * @param low 行号低位
     * @return
     */
    public static List<Byte> generateCoordinateData(List<ImageData> point, int leftCount, int midCount, int rightCount, byte high, byte low) {
        // Payload is whatever B21DataUtil.getPointByCoordinates returns for the dark points; its
        // length sets the length byte.
        byte[] point_ = B21DataUtil.getPointByCoordinates(point);
        // The repeat count comes from the shared pending run, not from an argument.
        int recount = sReCount;
        // Six fixed bytes precede the coordinate payload: high, low, three band counts and
        // recount.
        int len = point_.length + 6;

        int sum = (0x83 ^ len ^ high ^ low) ^ leftCount ^ midCount ^ rightCount ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x83);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) recount);

        for (byte item : point_) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * 根据坐标生成行包
     * @param point 点
     * @param recount 重复行数
     * @param leftCount 第一个区点数量
     * @param midCount 第二个区点数量
     * @param rightCount 第三个区点数量
     * @param high 行号高位
     * @param low 行号低位
     * @return
     */
    public static List<Byte> generateCoordinateData(List<ImageData> point, int recount, int leftCount, int midCount, int rightCount, byte high, byte low) {
        // Same coordinate packet as above, with the repeat count passed in by the caller.
        byte[] point_ = B21DataUtil.getPointByCoordinates(point);
        int len = point_.length + 6;

        int sum = (0x83 ^ len ^ high ^ low) ^ leftCount ^ midCount ^ rightCount ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x83);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) recount);

        for (byte item : point_) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * Takes a payload that is already encoded, so no conversion from points happens here.
     */
    public static List<Byte> generateCoordinateDataNew(int recount, byte[] point_, int leftCount, int midCount, int rightCount, byte high, byte low) {
        int len = point_.length + 6;


        int sum = (0x83 ^ len ^ high ^ low) ^ leftCount ^ midCount ^ rightCount ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x83);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) recount);

        for (byte item : point_) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * 数据式行数据生成，重复次数取sReCount
     * @param list 行灰度点集合
     * @param leftCount 第一个区点数量
     * @param midCount 第二个区点数量
     * @param rightCount 第三个区点数量
     * @param high 行号高位
     * @param low 行号低位
     * @return
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> list, int leftCount, int midCount, int rightCount, byte high, byte low) {
        // The body comes from the full record list at index 1, with light points included, rather
        // than from the dark points only.
        List<Byte> point_ = ByteUtil.getBytesSpotToIntList(B21DataUtil.getPointByData(list.get(1)));

        // Repeat count comes from the shared pending run.
        int recount = sReCount;

        int len = point_.size() + 6;
        int sum = 0x85 ^ len ^ high ^ low ^ leftCount ^ midCount ^ rightCount ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x85);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) recount);

        for (Byte item : point_) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * 数据式行数据生成
     * @param list 行灰度点集合
     * @param recount 重复行数
     * @param leftCount 第一个区点数量
     * @param midCount 第二个区点数量
     * @param rightCount 第三个区点数量
     * @param high 行号高位
     * @param low 行号低位
     * @return
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> list,int recount, int leftCount, int midCount, int rightCount, byte high, byte low) {
        // Same data packet as above, with the repeat count supplied by the caller.
        List<Byte> point_ = ByteUtil.getBytesSpotToIntList(B21DataUtil.getPointByData(list.get(1)));

        int len = point_.size() + 6;
        int sum = 0x85 ^ len ^ high ^ low ^ leftCount ^ midCount ^ rightCount ^ recount;

        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x85);
        bytes.add((byte) len);
        bytes.add(high);
        bytes.add(low);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) recount);

        for (Byte item : point_) {
            bytes.add(item);
            sum ^= item;
        }
        bytes.add((byte) sum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }


    /**
     * 获取某行灰度点的集合
     * @param data  数据源
     * @param y 当前第几行
     * @return
     */
    public static List<List<ImageData>> getGrayPointLine(byte[] data, int width, int y) {
        List<ImageData> resultAllList;
        List<ImageData> resultAllRecordList;
        List<ImageData> resultList0 = new ArrayList<>();
        List<ImageData> resultList1 = new ArrayList<>();
        List<ImageData> resultList2 = new ArrayList<>();
        List<List<ImageData>> result = new ArrayList<>();
        byte[] rowDatas = new byte[width];

        // Rows are stored back to back, width bytes each, so row y starts at offset y * width; the
        // data must hold at least (y + 1) * width bytes.
        System.arraycopy(data, y * width, rowDatas, 0, width);
        byte[] datas = ByteUtil.bytesToDecompression(rowDatas);

        resultAllList = new ArrayList<>();
        resultAllRecordList = new ArrayList<>();

        for (int x = 0; x < datas.length; x++) {
            ImageData point;
            // A decompressed entry equal to 1 is dark; any other value is stored as a light point
            // with gray 255.
            if (datas[x] == (byte) 1) {
                point = new ImageData(x, 0);
                resultAllList.add(point);
                // Dark points are also sorted into bands by column: below 128, 128-255, and 256
                // and up.
                if (x < 128) {
                    resultList0.add(point);
                } else if (x < 256) {
                    resultList1.add(point);
                } else {
                    resultList2.add(point);
                }
            } else {
                point = new ImageData(x, 255);
            }
            resultAllRecordList.add(point);
        }

        // Result order is fixed and relied on elsewhere. Index 0 holds the dark points, 1 every
        // point, and 2 to 4 the three bands.
        result.add(resultAllList);
        result.add(resultAllRecordList);
        result.add(resultList0);
        result.add(resultList1);
        result.add(resultList2);
        return result;
    }

    /**
     * 获取某行灰度点的集合
     *
     * @param bitmap  数据源
     * @param imageWidth 图片的宽度
     * @param lineNum 当前第几行
     * @return
     */
    public static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int imageWidth, int lineNum) {
        List<ImageData> resultAllList;
        List<ImageData> resultAllRecordList;
        List<ImageData> resultList0 = new ArrayList<>();
        List<ImageData> resultList1 = new ArrayList<>();
        List<ImageData> resultList2 = new ArrayList<>();
        List<List<ImageData>> result = new ArrayList<>();
        int[] pix = new int[imageWidth];
        // Reads exactly one row of ARGB pixels into pix; stride equals the width because only one
        // row is fetched.
        bitmap.getPixels(pix, 0, imageWidth, 0, lineNum, imageWidth, 1);
        resultAllList = new ArrayList<>();
        resultAllRecordList = new ArrayList<>();
        for (int x = 0; x < imageWidth; x++) {
            ImageData point;
            int pixel = pix[x];
            // Alpha is ignored; only the red, green and blue channels feed the gray value.
            int red = (pixel & 0x00FF0000) >> 16;
            int green = (pixel & 0x0000FF00) >> 8;
            int blue = pixel & 0x000000FF;
            // Weighted brightness: pure red 0xFFFF0000 gives 255 * 0.3 = 76.5, truncated to 76.
            int grayScale = (int) (red * 0.3f + green * 0.59f + blue * .11f);
            // With the default boundary of 127, that red pixel counts as dark, while white (gray
            // 255) counts as light.
            if ((short) grayScale < sBoundAries) {
                point = new ImageData(x, 0);
                resultAllList.add(point);
                if (x < 128) {
                    resultList0.add(point);
                } else if (x < 256) {
                    resultList1.add(point);
                } else {
                    resultList2.add(point);
                }
            } else {
                point = new ImageData(x, 255);
            }
            resultAllRecordList.add(point);
        }
        result.add(resultAllList);
        result.add(resultAllRecordList);
        result.add(resultList0);
        result.add(resultList1);
        result.add(resultList2);
        return result;
    }


    /**
     * 组装数据，并去掉200相同行压缩
     * @param data 数据源 压缩
     * @param width 宽
     * @param height 高
     * @return 相同行包
     */
    public static List<List<List<Byte>>> getPacketData(byte[] data, int width, int height) {
        // Compares compressed rows byte by byte instead of by decoded points, and keeps no static
        // state, so it does not depend on earlier calls.
        List<List<List<Byte>>> packets = new ArrayList<>();
        List<List<Byte>> packetData;
        // Length of the current run of identical rows, counting the row that starts it.
        int duplicateRows = 1;

        packetData = new ArrayList<>();
        // Holds the previous row; row 0 is never compared against it.
        byte[] bitsLast = new byte[width];
        for (int i = 0; i < height; i++) {
            byte[] bitsNext = new byte[width];
            int nextRow = 0;
            // nextRow marks a row that closes a group: index 199 within its group, or the image's
            // last row.
            if (i % CHECK_FOR_200 == 199 || i == height - 1) {
                nextRow = 1;
            }
            //bitsNext为当前需要处理的行
            System.arraycopy(data, i * width, bitsNext, 0, width);
            // A group's first row that is also the image's last row is sent on its own.
            if (nextRow == 1 && i % CHECK_FOR_200 == 0) {
                List<List<ImageData>> imageData = getGrayPointLine(data, width, i);
                packetData.add(dealRowBtPostData(i, 1, imageData, imageData.get(0)));
                packets.add(packetData);
            }
            // Row 0 only seeds bitsLast; its packet is produced when a later row ends its run.
            if (i != 0) {
                // A group's first row is not compared with the previous row, so runs never cross
                // groups; it starts a new run of 1.
                if (i % 200 == 0) {
                    duplicateRows = 1;
                } else if (comparisonArray(width, bitsLast, bitsNext)) {
                    if (nextRow == 0) {
                        duplicateRows += 1;
                    } else {
                        // The run started duplicateRows rows back. At a group end the current row
                        // joins it, so the count is duplicateRows + 1.
                        int row = i - duplicateRows;
                        List<List<ImageData>> imageData = getGrayPointLine(data, width, row);
                        List<ImageData> point = imageData.get(0);
                        // The pre-increment adds the current row before the count is passed on.
                        packetData.add(dealRowBtPostData(row , ++duplicateRows, imageData, point));
                        packets.add(packetData);
                        packetData = new ArrayList<>();
                        // Packet list for the next group starts empty.
                        duplicateRows = 0;
                    }
                } else {
                    if (nextRow == 0) {
                        // A differing row ends the previous run. For example, with rows 0-2 equal
                        // and row 3 different, this gives row 0 with count 3 and restarts the
                        // count at 1.
                        int row = i - duplicateRows;
                        List<List<ImageData>> imageData = getGrayPointLine(data, width, row);
                        List<ImageData> point = imageData.get(0);
                        packetData.add(dealRowBtPostData(row, duplicateRows, imageData, point));
                        duplicateRows = 1;
                    } else {
                        int row = i - duplicateRows;
                        List<List<ImageData>> runImageData = getGrayPointLine(data, width, row);
                        List<ImageData> runPoint = runImageData.get(0);
                        packetData.add(dealRowBtPostData(row, duplicateRows, runImageData, runPoint));

                        // A differing row that closes a group is sent right after the finished
                        // run, with a count of 1.
                        List<List<ImageData>> imageData = getGrayPointLine(data, width, i);
                        List<ImageData> point = imageData.get(0);
                        packetData.add(dealRowBtPostData(i, 1, imageData, point));
                        packets.add(packetData);
                        packetData = new ArrayList<>();
                        duplicateRows = 0;
                    }
                }
            }
            bitsLast = bitsNext;
        }
        return packets;
    }

    /**
     * 比较两个数据元素是否完全相同
     *
     * @param length 数据长度
     * @param data0  数据1
     * @param data1  数据2
     * @return true相同
     */
    public static boolean comparisonArray(int length, byte[] data0, byte[] data1) {
        // Checks only the first length entries, so both arrays must hold at least that many; a
        // length of 0 returns true.
        for (int i = 0; i < length; i++) {
            if (data0[i] != data1[i]) {
                return false;
            }
        }
        return true;
    }
}
