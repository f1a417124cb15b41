/*
 * Turns a print image into D11 row packets, grouped into pages of 200 rows. Each row is reduced to
 * its dark columns, and a run of identical consecutive rows becomes one packet whose copies byte
 * holds the run length. The packet type follows the dark-point count: a blank packet, a coordinate
 * list or full row data. processingBitmapData drives pointProcessing row by row through shared
 * static state (sLastLine, sLastGrayPointInLine, sReCount, sRow), so rows must arrive in ascending
 * order with sLastLine null at the start. getPacketData does the same merging for a compressed
 * byte image with a local counter, and processingAllLineData sends every row as it is. Every
 * packet is framed as 0x55 0x55, type, length, header fields, payload, XOR checksum, 0xAA 0xAA.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * D11 图像处理类，解析图像数据
 */
public class D11BitmapUtil {
    public static final String TAG = "D11BitmapUtil";

    /**
     * One pixel of a row: column x and gray, where 0 marks a dark point and 255 a light one in
     * every list built here. Equality depends on both fields, which pointProcessing relies on when
     * it compares rows with containsAll.
     */
    public static class ImageData {
        public int x;
        public int gray;

        public ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        public int getGray() {
            return gray;
        }

        public int getX() {
            return x;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData imageData = (ImageData) obj;
                return imageData.x == this.x && imageData.gray == this.gray;
            }
            // For an argument that is not an ImageData this falls back to Object identity, so the
            // result is false.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Mixes both fields with the 17/31 scheme, so points that are equal hash alike, as
            // equals requires.
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }
    }

    /**
     * Dark points of the first row in the open run of identical rows. Null means no run is open,
     * so the next row pointProcessing sees starts one.
     */
    public static List<ImageData> sLastLine;
    /**
     * The five-list layout from getGrayPointLine for that same row, kept so the run's packet can
     * be built once the run ends.
     */
    public static List<List<ImageData>> sLastGrayPointInLine;
    /**
     * Number of rows in the open run; the overloads without a copies parameter send it as the
     * copies byte.
     */
    public static int sReCount = 1;
    /**
     * Row index where the open run began; it becomes the packet's row number.
     */
    public static int sRow;
    /**
     * Page size in rows: runs never cross a multiple of 200, and every page ends with a flush.
     */
    public static final int CHECK_FOR_200 = 200;
    /**
     * Luminance threshold; a pixel is dark only when its weighted gray is strictly below it, so a
     * gray of exactly 127 stays light.
     */
    public static int sBoundAries = 127;

    /**
     * 设置灰度阈值
     *
     * @param boundAries
     */
    public static void setBoundaries(int boundAries) {
        // Affects only rows read from a Bitmap afterwards; the compressed-byte path never reads
        // it.
        sBoundAries = boundAries;
    }

    /**
     * 处理D11协议包装发送数据的处理
     *
     * @param bitmap         图像的Bitmap位图
     * @param row            处理图像的位置
     * @param bitmapW        宽
     * @param totalLineCount 总行数
     * @return 符合D11包装格式的封包数据
     */
    public static List<List<Byte>> pointProcessing(Bitmap bitmap, int row, int bitmapW, int totalLineCount) {
        // Returns an empty list while the row extends the open run, the finished run's packet when
        // the row differs, and a flushing packet at a page end or the last row. With
        // totalLineCount 4, rows 0–2 equal and row 3 different: rows 0–2 return empty lists as
        // sReCount reaches 3. Row 3 then returns a packet for row 0 with copies 3 and one for row
        // 3 with copies 1.
        List<List<ImageData>> allGrayPointInLine = getGrayPointLine(bitmap, bitmapW, row);// 该行的点集合
        List<ImageData> blackGrayPointInLine = allGrayPointInLine.get(0);
        List<List<Byte>> byteList = new ArrayList<>();
        // No open run, so this row starts one with a count of 1.
        if (sLastLine == null) {
            sLastGrayPointInLine = new ArrayList<>();        //当前点信息
            sLastGrayPointInLine = allGrayPointInLine;        //当前点信息
            sLastLine = new ArrayList<>();
            sLastLine = blackGrayPointInLine;
            sReCount = 1;
            sRow = row;
        } else {
            // Same size plus containsAll means the same set of dark columns, because each column
            // appears at most once in the list.
            if (blackGrayPointInLine.size() == sLastLine.size() && blackGrayPointInLine.containsAll(sLastLine)) {
                sReCount++;
            } else {
                // The finished run's packet is built before the state is overwritten, because the
                // overload reads sReCount for its copies byte.
                List<Byte> byteLists = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = allGrayPointInLine;
                sLastLine = new ArrayList<>();
                sLastLine = blackGrayPointInLine;
                sReCount = 1;
                sRow = row;
                byteList.add(byteLists);
                // When the differing row is itself a page end or the last row, its one-row run is
                // flushed at once and sLastLine is cleared. This keeps a run from spilling into
                // the next page or the next image.
                if ((row % CHECK_FOR_200 == CHECK_FOR_200 - 1) || (row == totalLineCount - 1)) {  //页尾或最后一行，当前行也直接封装
                    List<Byte> curByteLists = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    byteList.add(curByteLists);
                }
                return byteList;
            }
        }
        // Reached when the row started or extended a run. At a page end or the last row the whole
        // run is sent and the state cleared; for example, row 199 matching rows 150–198 sends row
        // 150 with copies 50.
        if ((row % CHECK_FOR_200 == CHECK_FOR_200 - 1) || (row == totalLineCount - 1)) {   //每200行为一页，页尾或最后一行时输出
            List<Byte> byteLists;
            byteLists = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);   //整合完前面200行节点/一页所有行
            sLastLine = null;
            byteList.add(byteLists);
        }
        return byteList;
    }

    /**
     * 将图像每一行的灰度值为1的点存储为ImageData数据,若灰度值为0，则添加ImageData（index，255）数据
     *
     * @param bitmap   Bitmap位图
     * @param bitmapW  图像的宽
     * @param rowIndex 当前行的索引
     * @return 该行处理的点
     */
    public static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int bitmapW, int rowIndex) {
        // The output layout is shared with the byte overload: [0] dark points, [1] every column,
        // [2] dark points with x below 32, [3] x from 32 to 63, [4] x of 64 or more.
        // dealRowBtPostData takes its three counts from [2]–[4].
        List<ImageData> blackGrayPoint = new ArrayList<>();
        List<ImageData> blackPoint1 = new ArrayList<>();   //实心点第1个32点集合
        List<ImageData> blackPoint2 = new ArrayList<>();   //实心点第2个32点集合
        List<ImageData> blackPoint3 = new ArrayList<>();
        List<ImageData> allHandlePoint = new ArrayList<>();
        List<List<ImageData>> allGrayPointInLine = new ArrayList<>();
        int[] pixels = new int[bitmapW];
        // Reads only row rowIndex, bitmapW pixels wide. rowIndex must lie within the bitmap's
        // height and bitmapW within its width.
        bitmap.getPixels(pixels, 0, bitmapW, 0, rowIndex, bitmapW, 1);
        ImageData imageData = null;
        for (int k = 0; k < bitmapW; k++) {
            int currentColor = pixels[k];
            // Alpha is never read, so a fully transparent black pixel counts as dark.
            int r = (currentColor & 0xff0000) >> 16;
            int g = (currentColor & 0xff00) >> 8;
            int b = currentColor & 0xff;
            // Weighted luminance: pure red (255,0,0) gives 76.5, truncated to 76, which is dark
            // under the default threshold of 127.
            int average = (short) (r * 0.3F + g * 0.59F + b * 0.11F);
            if (average < sBoundAries) {  //存储为灰度值为1的数据
                imageData = new ImageData(k, 0);
                blackGrayPoint.add(imageData);   //添加灰度值为1的点
                if (k < 32) {
                    blackPoint1.add(imageData);
                } else if (k < 64) {
                    blackPoint2.add(imageData);
                } else {
                    blackPoint3.add(imageData);
                }
            } else {  //将灰度是0以255作为存储点
                imageData = new ImageData(k, 255);
            }
            allHandlePoint.add(imageData);
        }
        allGrayPointInLine.add(blackGrayPoint);
        allGrayPointInLine.add(allHandlePoint);
        allGrayPointInLine.add(blackPoint1);
        allGrayPointInLine.add(blackPoint2);
        allGrayPointInLine.add(blackPoint3);
        return allGrayPointInLine;
    }

    /**
     * 将压缩的行数据解压，值为1的点存储为ImageData（index，0），否则存储为ImageData（index，255）
     *
     * @param decompressionByte 压缩的图像数据
     * @param rowBytesCount     每行字节数
     * @param rowIndex          当前行的索引
     * @return 该行处理的点
     */
    public static List<List<ImageData>> getGrayPointLine(byte[] decompressionByte, int rowBytesCount, int rowIndex) {
        List<ImageData> blackGrayPoint = new ArrayList<>();
        List<ImageData> blackPoint1 = new ArrayList<>();   //实心点第1个32点集合
        List<ImageData> blackPoint2 = new ArrayList<>();   //实心点第2个32点集合
        List<ImageData> blackPoint3 = new ArrayList<>();
        List<ImageData> allHandlePoint = new ArrayList<>();
        List<List<ImageData>> allGrayPointInLine = new ArrayList<>();
        byte[] rowByte = new byte[rowBytesCount];
        // Row rowIndex occupies bytes starting at rowIndex*rowBytesCount, so decompressionByte
        // must hold at least (rowIndex+1)*rowBytesCount bytes.
        System.arraycopy(decompressionByte, rowIndex * rowBytesCount, rowByte, 0, rowBytesCount);
        // Columns are the indexes of the expanded array. Only elements equal to 1 become dark
        // points, and sBoundAries plays no part.
        byte[] points = ByteUtil.bytesToDecompression(rowByte);
        ImageData imageData;
        for (int k = 0; k < points.length; k++) {
            if (points[k] == 1) {
                imageData = new ImageData(k, 0);
                blackGrayPoint.add(imageData);
                if (k < 32) {
                    blackPoint1.add(imageData);
                } else if (k < 64) {
                    blackPoint2.add(imageData);
                } else {
                    blackPoint3.add(imageData);
                }
            } else {
                imageData = new ImageData(k, 255);
            }
            allHandlePoint.add(imageData);
        }
        allGrayPointInLine.add(blackGrayPoint);
        allGrayPointInLine.add(allHandlePoint);
        allGrayPointInLine.add(blackPoint1);
        allGrayPointInLine.add(blackPoint2);
        allGrayPointInLine.add(blackPoint3);
        return allGrayPointInLine;
    }

    /**
     * 整理每行灰度值不同的打印数据，处理为可发送的数据封包格式D11协议
     *
     * @param blackGrayPointInLine
     * @param copies
     * @param rowIndex
     * @return
     */
    public static List<Byte> generateLineData(int copies, byte[] blackGrayPointInLine, int rowIndex) {  //每行灰度值不同的数据
        // The packet carries the row bytes as given; only the counts use the expanded form. Here
        // the counts split at columns 192 and 384.
        byte[] decompressionByte = ByteUtil.bytesToDecompression(blackGrayPointInLine);  //以行为单位解析的数据
        int leftCount = 0,
                middleCount = 0,
                rightCount = 0;
        for (int k = 0; k < decompressionByte.length; k++) {  //每行横坐标小于192，小于386，其余的点数量
            if ((k < 192)) {
                if (decompressionByte[k] == 1) {
                    leftCount++;
                }
            } else if (k < 384) {
                if (decompressionByte[k] == 1) {
                    middleCount++;
                }
            } else {
                if (decompressionByte[k] == 1) {
                    rightCount++;
                }
            }
        }
        // The row index is split into high and low bytes, so 300 gives 1 and 44.
        byte rowByteH = (byte) (rowIndex / 256);
        byte rowByteL = (byte) (rowIndex % 256);
        return generateCanBeSentLineData(copies, blackGrayPointInLine, leftCount, middleCount, rightCount, rowByteH, rowByteL);
    }

    /**
     * 根据发送数据包协议类型3，存储不一样灰度值的行数据
     *
     * @param copies
     * @param decompressionByte
     * @param leftCount
     * @param middleCount
     * @param rightCount
     * @param rowByteH
     * @param rowByteL
     */
    public static List<Byte> generateCanBeSentLineData(int copies, byte[] decompressionByte, int leftCount, int middleCount, int rightCount, byte rowByteH, byte rowByteL) {
        int dataSize = decompressionByte.length;
        // The length counts the six header fields after the length byte (row high, row low, three
        // counts, copies) plus the payload, so a 48-byte row gives 54.
        int packetLength = 6 + dataSize;
        // The checksum is the XOR of the type byte, the length, every header field and every
        // payload byte. Byte operands sign-extend to int, but the final (byte) cast keeps only the
        // low 8 bits, so the result equals a plain bytewise XOR.
        int andResultLine = 0x85 ^ packetLength;
        andResultLine = andResultLine ^ rowByteH;
        andResultLine = andResultLine ^ rowByteL;
        andResultLine = andResultLine ^ leftCount;
        andResultLine = andResultLine ^ middleCount;
        andResultLine = andResultLine ^ rightCount;
        andResultLine = andResultLine ^ copies;

        List<Byte> mList = new ArrayList<>();

        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x85); //标准图像数据，相同灰度检测，原数据格式

        /**
         * 包长度 = 行号、三段点数、份数共6字节 + 图像数据长度
         */
        mList.add((byte) (packetLength));   //包长度可预估
        mList.add(rowByteH);   //position 4
        mList.add(rowByteL);  //position 5
        mList.add((byte) leftCount);   //position 6 左段点数

        mList.add((byte) middleCount);     //position 7
        mList.add((byte) rightCount);     //position 8
        mList.add((byte) copies);       //position 9

        for (byte bt : decompressionByte) {
            mList.add(bt);
            andResultLine = andResultLine ^ bt;  //异或校验位
        }
        mList.add((byte) andResultLine);   //异或 末位
        mList.add((byte) 0xAA);
        mList.add((byte) 0xAA);
        return mList;
    }

    /**
     * 以当前重复行数作为份数生成坐标数据
     */
    public static List<Byte> generateCoordinateData(List<ImageData> blackGrayPointInLine, int leftCount, int middleCount, int rightCount, byte rowByteH, byte rowByteL) {
        // Copies come from sReCount, the length of the run pointProcessing has open.
        return generateCoordinateData(blackGrayPointInLine, sReCount, leftCount, middleCount, rightCount, rowByteH, rowByteL);
    }

    /**
     * 根据不同行更改的点生成D11坐标发送协议
     *
     * @param blackGrayPointInLine
     * @param copies
     * @param leftCount
     * @param middleCount
     * @param rightCount
     * @param rowByteH
     * @param rowByteL
     */
    public static List<Byte> generateCoordinateData(List<ImageData> blackGrayPointInLine, int copies, int leftCount, int middleCount, int rightCount, byte rowByteH, byte rowByteL) {
        // Two bytes per dark column. dealRowBtPostData sends only rows with one to five dark
        // points here, so the payload is 2 to 10 bytes and the length 8 to 16.
        byte[] pointByCoordinates = D11DataUtil.getPointByCoordinates(blackGrayPointInLine);
        int packetLength = 6 + pointByCoordinates.length;
        // Same checksum scheme as generateCanBeSentLineData, seeded with type 0x83.
        int andResultLine = 0x83 ^ packetLength;
        andResultLine = andResultLine ^ rowByteH;
        andResultLine = andResultLine ^ rowByteL;
        andResultLine = andResultLine ^ leftCount;
        andResultLine = andResultLine ^ middleCount;
        andResultLine = andResultLine ^ rightCount;
        andResultLine = andResultLine ^ copies;

        List<Byte> mList = new ArrayList<>();

        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x83); //坐标数据
        /**
         * 包长度 = 行号、三段点数、份数共6字节 + 坐标数据长度
         */
        mList.add((byte) (packetLength));   //包长度可预估
        mList.add(rowByteH);   //position 4
        mList.add(rowByteL);  //position 5
        mList.add((byte) leftCount);   //position 6 左段点数

        mList.add((byte) middleCount);     //position 7
        mList.add((byte) rightCount);     //position 8
        mList.add((byte) copies);       //position 9

        for (byte bt : pointByCoordinates) {
            mList.add(bt);
            andResultLine = andResultLine ^ bt;
        }
        mList.add((byte) andResultLine);   //异或 末位
        mList.add((byte) 0xAA);            //包尾
        mList.add((byte) 0xAA);            //包尾
        return mList;
    }

    /**
     * 以当前重复行数作为份数生成一般图像数据
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> allLineGrayPoint, int leftCount, int middleCount, int rightCount, byte rowByteH, byte rowByteL) {
        // Copies come from sReCount, the length of the run pointProcessing has open.
        return generateDataPatternData(allLineGrayPoint, sReCount, leftCount, middleCount, rightCount, rowByteH, rowByteL);
    }

    /**
     * 一般图像解析的字符流
     *
     * @param allLineGrayPoint
     * @param copies
     * @param leftCount
     * @param middleCount
     * @param rightCount
     * @param rowByteH
     * @param rowByteL
     * @return
     */
    public static List<Byte> generateDataPatternData(List<List<ImageData>> allLineGrayPoint, int copies, int leftCount, int middleCount, int rightCount, byte rowByteH, byte rowByteL) {
        List<List<ImageData>> allLinePoint = allLineGrayPoint;     //行打印数据 灰度集合
        // Takes the full row [1], not only the dark points, because this payload is a per-column
        // on/off map.
        List<ImageData> blackPoint = allLinePoint.get(1);    //该行所有点信息
        // getPointByData covers at most the first 120 columns. The list from
        // ByteUtil.getBytesSpotToIntList then supplies the payload, and its size fixes the length.
        byte[] binaryByteList = D11DataUtil.getPointByData(blackPoint);    //转换后的点，黑点为1，其余为0
        List<Byte> byteListInt = ByteUtil.getBytesSpotToIntList(binaryByteList);
        int packetLength = 6 + byteListInt.size();
        // Type 0x85 is the same type generateCanBeSentLineData uses, so both payload forms go out
        // under one type.
        int andResultLine = 0x85 ^ packetLength;
        andResultLine = andResultLine ^ rowByteH;
        andResultLine = andResultLine ^ rowByteL;
        andResultLine = andResultLine ^ leftCount;
        andResultLine = andResultLine ^ middleCount;
        andResultLine = andResultLine ^ rightCount;
        andResultLine = andResultLine ^ copies;

        List<Byte> mList = new ArrayList<>();

        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x85); //标准图像数据，相同灰度检测，原数据格式

        /**
         * 包长度 = 行号、三段点数、份数共6字节 + 图像数据长度
         */
        mList.add((byte) (packetLength));   //包长度可预估
        mList.add(rowByteH);   //position 4
        mList.add(rowByteL);  //position 5
        mList.add((byte) leftCount);   //position 6 左段点数

        mList.add((byte) middleCount);     //position 7
        mList.add((byte) rightCount);     //position 8
        mList.add((byte) copies);       //position 9

        for (byte bt : byteListInt) {
            mList.add(bt);
            andResultLine = andResultLine ^ bt;
        }
        mList.add((byte) andResultLine);   //异或 末位
        mList.add((byte) 0xAA);
        mList.add((byte) 0xAA);
        return mList;
    }

    /**
     * 处理D11协议包装发送数据的处理
     *
     * @param decompressionByte 压缩的图像数据
     * @param rowBytesCount     每行字节数
     * @param rowCount          总行数
     * @return 符合D11包装格式的封包数据
     */
    public static List<List<List<Byte>>> getPacketData(byte[] decompressionByte, int rowBytesCount, int rowCount) {
        // Returns pages of packets. copies counts the rows in the current run, which begins at
        // rowIndex - copies. Rows are compared by their compressed bytes, so equal rows are found
        // without expanding them. Example with rowCount 4, rows 0–2 equal and row 3 different:
        // copies grows to 3, then row 3 sends row 0 with copies 3 plus row 3 with copies 1,
        // closing the page.
        List<List<List<Byte>>> lineList = new ArrayList<>();
        List<List<Byte>> byteList = new ArrayList<>();
        int copies = 1;
        boolean lastFlag = false;         //读取最后一行标志
        // Holds the previous row's bytes; row 0 is never compared against it.
        byte[] lastByte = new byte[rowBytesCount];
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            byte[] curByte = new byte[rowBytesCount];
            lastFlag = false;
            // A page end (row 199, 399 and so on) or the image's last row closes the page.
            if (((rowIndex % 200 == 199) || rowIndex == rowCount - 1)) {
                lastFlag = true;
            }
            System.arraycopy(decompressionByte, rowIndex * rowBytesCount, curByte, 0, rowBytesCount);
            // A page's first row that is also the image's last row is sent on its own.
            if (lastFlag && rowIndex % 200 == 0) {
                List<List<ImageData>> allGrayPointInLine = getGrayPointLine(decompressionByte, rowBytesCount, rowIndex);
                byteList.add(dealRowBtPostData(rowIndex, 1, allGrayPointInLine, allGrayPointInLine.get(0)));
                lineList.add(byteList);
            }
            // Row 0 only starts the first run, with copies already at 1.
            if (rowIndex != 0) {
                // A page start opens a new run even when it equals the previous row, since the
                // previous page was flushed and left copies at 0.
                if (rowIndex % 200 == 0) {  //整页的开始，不需要判断上一行
                    copies = 1;
                } else if (comparisonArray(rowBytesCount, lastByte, curByte)) {  //重复行
                    if (!lastFlag) {
                        copies++;
                    } else {
                        // The closing row extends the run, so the packet starts copies rows back
                        // and carries copies+1 rows. copies then drops to 0 and a fresh byteList
                        // waits for the next page start.
                        int startIndex = rowIndex - copies;
                        List<List<ImageData>> allGrayPointInLine = getGrayPointLine(decompressionByte, rowBytesCount, startIndex);// 该行的点集合
                        List<ImageData> blackGrayPointInLine = allGrayPointInLine.get(0);
                        byteList.add(dealRowBtPostData(startIndex, copies + 1, allGrayPointInLine, blackGrayPointInLine));
                        lineList.add(byteList);
                        copies = 0;
                        byteList = new ArrayList<>();
                    }
                } else {  //不为重复行
                    if (!lastFlag) {
                        // The run ended at the previous row and its copies rows start at rowIndex
                        // - copies. For example, rowIndex 5 with copies 2 sends row 3 with copies
                        // 2, and the current row opens a new run of 1.
                        int startIndex = rowIndex - copies;//重复行的结束行下标一行为开始
                        List<List<ImageData>> allGrayPointInLine = getGrayPointLine(decompressionByte, rowBytesCount, startIndex);// 该行的点集合
                        List<ImageData> blackGrayPointInLine = allGrayPointInLine.get(0);
                        byteList.add(dealRowBtPostData(startIndex, copies, allGrayPointInLine, blackGrayPointInLine));
                        copies = 1;
                    } else {
                        // A closing row that differs sends the previous run and the current row as
                        // two packets, so the page ends complete.
                        int startIndex = rowIndex - copies;
                        List<List<ImageData>> allGrayPointInLine = getGrayPointLine(decompressionByte, rowBytesCount, startIndex);// 该行的点集合
                        List<ImageData> blackGrayPointInLine = allGrayPointInLine.get(0);
                        byteList.add(dealRowBtPostData(startIndex, copies, allGrayPointInLine, blackGrayPointInLine));
                        List<List<ImageData>> curAllGrayPointInLine = getGrayPointLine(decompressionByte, rowBytesCount, rowIndex);// 该行的点集合
                        byteList.add(dealRowBtPostData(rowIndex, 1, curAllGrayPointInLine, curAllGrayPointInLine.get(0))); //将最后一行补上
                        lineList.add(byteList);
                        copies = 0;
                        byteList = new ArrayList<>();
                    }
                }
            }
            lastByte = curByte;
        }
        return lineList;
    }

    // ###########################################################################################################################################
    // #                                                           处理Bitmap                                                                    #
    // ###########################################################################################################################################

    /**
     * 处理位图，处理为D11打印协议
     *
     * @param bitmap  D11打印位图
     * @param bytesW  位图宽度
     * @param totalH 位图高度
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int bytesW, int totalH) {
        // Splits the rows into pages of 200, rounding up, so totalH 450 gives rows 0–199, 200–399
        // and 400–449. Rows reach pointProcessing strictly in order, as its static state needs.
        // Because it flushes at each row 199 mod 200 and at the last row, each page's list gets
        // the packets for that page's rows. A totalH of zero or less returns an empty list.
        List<List<List<Byte>>> printCache = new ArrayList<>();
        if (totalH > 0) {
            int pageCount = 0;
            if (totalH % 200 == 0) {
                pageCount = totalH / 200;
            } else {
                pageCount = totalH / 200 + 1;
            }
            if (pageCount == 1) {
                List<List<Byte>> printContent = new ArrayList<>();
                for (int j = 0; j < totalH; j++) {
                    List<List<Byte>> printData = pointProcessing(bitmap, j, bytesW, totalH);
                    int size = printData.size();
                    for (int g = 0; g < size; g++) {
                        printContent.add(printData.get(g));
                    }
                }
                printCache.add(printContent);
            } else {
                // Full pages first; the last page, possibly shorter than 200 rows, is built after
                // this loop.
                for (int i = 0; i < pageCount - 1; i++) {
                    List<List<Byte>> printContent = new ArrayList<>();
                    int startIndex = i * 200;
                    for (int j = startIndex; j <= startIndex + CHECK_FOR_200 - 1; j++) {
                        List<List<Byte>> printData = pointProcessing(bitmap, j, bytesW, totalH);
                        int size = printData.size();
                        for (int g = 0; g < size; g++) {
                            printContent.add(printData.get(g));
                        }
                    }
                    printCache.add(printContent);
                }
                List<List<Byte>> printContent = new ArrayList<>();
                int startLine = (pageCount - 1) * 200;
                for (int k = startLine; k < totalH; k++) {
                    List<List<Byte>> printData = pointProcessing(bitmap, k, bytesW, totalH);
                    int size = printData.size();
                    for (int g = 0; g < size; g++) {
                        printContent.add(printData.get(g));
                    }
                }
                printCache.add(printContent);
            }
        }
        return printCache;
    }

    /**
     * 解析整理图像的灰阶数据
     *
     * @param allChannelData
     * @param rowCount
     * @return
     */
    public static List<List<List<Byte>>> processingAllLineData(List<byte[]> allChannelData, int rowCount) {

        // Each element of allChannelData is one row. Every row becomes its own 0x85 packet with
        // copies 1 and row number k, with no merging of equal rows. Pages close at k%200==199 and
        // at the last element, and an empty list returns an empty result.
        List<List<List<Byte>>> lineList = new ArrayList<>();

        int n = allChannelData.size() - 1;
        List<List<Byte>> byteList = new ArrayList<>();
        for (int k = 0; k < allChannelData.size(); k++) {
            boolean lastFlag = (k % CHECK_FOR_200 == CHECK_FOR_200 - 1) || (k == n);

            if (lastFlag) {   //一页一发，为200一个切割
                byteList.add(generateLineData(1, allChannelData.get(k), k));
                lineList.add(byteList);
                byteList = new ArrayList<>();
            } else {
                byteList.add(generateLineData(1, allChannelData.get(k), k));
            }
        }
        if (byteList.size() > 0) {  //最后一页，有可能不足200行，需将前面的封包添加
            lineList.add(byteList);
        }
        return lineList;
    }


    /**
     * True when the first printSize bytes match; printSize 0 gives true. Both arrays need at least
     * printSize elements.
     */
    public static boolean comparisonArray(int printSize, byte[] lastLine, byte[] curLine) {
        for (int k = 0; k < printSize; k++) {
            if (lastLine[k] != curLine[k]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 以当前重复行数作为份数封装行数据
     */
    public static List<Byte> dealRowBtPostData(int index, List<List<ImageData>> allGrayPointInLine, List<ImageData> lastLine) {
        // The packet type follows the number of dark points in lastLine: none gives a blank
        // packet, one to five a coordinate packet, six or more a full-row data packet. For
        // example, dark points at x 10, 40 and 70 give counts 1, 1, 1 and a 0x83 packet with 6
        // payload bytes. allGrayPointInLine must have the getGrayPointLine layout, and copies come
        // from sReCount.
        int leftCount = allGrayPointInLine.get(2).size();
        int middleCount = allGrayPointInLine.get(3).size();
        int rightCount = allGrayPointInLine.get(4).size();
        byte rowByteH = (byte) (index / 256);
        byte rowByteL = (byte) (index % 256);
        if (lastLine.size() == 0) {  //空白数据
            return generateBlankLineData(rowByteH, rowByteL);
        }
        if (lastLine.size() < 6) { //坐标数据
            return generateCoordinateData(lastLine, leftCount, middleCount, rightCount, rowByteH, rowByteL);
        }
        return generateDataPatternData(allGrayPointInLine, leftCount, middleCount, rightCount, rowByteH, rowByteL);
    }

    /**
     * Same type selection as the three-argument overload, but copies are passed in, since
     * getPacketData keeps its own count instead of sReCount.
     */
    public static List<Byte> dealRowBtPostData(int index, int copies, List<List<ImageData>> allGrayPointInLine, List<ImageData> lastLine) {
        int leftCount = allGrayPointInLine.get(2).size();
        int middleCount = allGrayPointInLine.get(3).size();
        int rightCount = allGrayPointInLine.get(4).size();
        List<Byte> byteList = new ArrayList<>();
        byte rowByteH = (byte) (index / 256);
        byte rowByteL = (byte) (index % 256);
        if (lastLine.size() == 0) {  //空白数据
            byteList = generateBlankLineData(copies, rowByteH, rowByteL);
        } else if (lastLine.size() < 6) { //坐标数据
            byteList = generateCoordinateData(lastLine, copies, leftCount, middleCount, rightCount, rowByteH, rowByteL);
        } else {
            byteList = generateDataPatternData(allGrayPointInLine, copies, leftCount, middleCount, rightCount, rowByteH, rowByteL);
        }
        return byteList;
    }

    // 以当前重复行数作为份数生成空白行数据包
    public static List<Byte> generateBlankLineData(byte rowByteH, byte rowByteL) {
        // Copies come from sReCount, the length of the run pointProcessing has open.
        return generateBlankLineData(sReCount, rowByteH, rowByteL);
    }

    // 空白行数据包
    public static List<Byte> generateBlankLineData(int copies, byte rowByteH, byte rowByteL) {
        // The payload is empty, so the length of 3 covers row high, row low and copies. Row 0 with
        // copies 1 gives 0x84^0x03=0x87, then ^0^0^1 gives 0x86, so the packet reads 55 55 84 03
        // 00 00 01 86 AA AA.
        int packetLength = 3;
        int andResultLine = 0x84 ^ packetLength;
        andResultLine = andResultLine ^ rowByteH;
        andResultLine = andResultLine ^ rowByteL;
        andResultLine = andResultLine ^ copies;

        List<Byte> mList = new ArrayList<>();

        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x55); //包头字节
        mList.add((byte) 0x84); //空白行数据

        /**
         * 包长度 = 行号、份数共3字节
         */
        mList.add((byte) (packetLength));
        mList.add(rowByteH);   //position 4
        mList.add(rowByteL);  //position 5
        mList.add((byte) copies);   //position 6

        mList.add((byte) andResultLine);   //异或 末位
        mList.add((byte) 0xAA);
        mList.add((byte) 0xAA);
        return mList;
    }



}
