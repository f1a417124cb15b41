/*
 * Builds the byte arrays of a WiFi printer protocol. Every array starts 0x57 0x46, and full frames
 * end 0xAA 0xAA. Commands that carry the host's IP byte go through bytesDataProcessing, which
 * calls insertIpData to put the last octet of the local IP at index 2 and fold it into the check
 * byte. generateData only stamps the header and end bytes onto a copy of a Constant template. The
 * IP byte is the static ipByte, which setIpEnd fills when getInstance first creates the singleton.
 * Other methods build fixed eight-byte frames or three-byte prefixes inline.
 */
package com.melbebex.www.jcprintersdk.data;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

/**
 * <p>Description  : WIFI指令集.</p>
 */
public class InstructionSetWiFi {

    /**
     * Arrays built here start with FRAME_HEADER then FRAME_HEADER_TAIL. All of them except the
     * three-byte prefixes and the fixed eight-byte frames also end with FRAME_END then
     * FRAME_END_TAIL.
     */
    public static final byte FRAME_HEADER = (byte) 0x57;
    public static final byte FRAME_HEADER_TAIL = (byte) 0x46;
    public static final byte FRAME_END = (byte) 0xAA;
    public static final byte FRAME_END_TAIL = (byte) 0xAA;

    /**
     * Three-byte prefixes like this one, and those returned by the ...Head methods, hold only the
     * header pair and a command code, with no IP byte or end bytes.
     */
    public static final byte[] ISERROR_HEAD = new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_ERROR};
    // 单张打印历史获取数据
    public static final byte[] GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER = new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) 0x62};
    // 获取历史打印返回头
    public static final byte[] GET_HISTORY_PRINTING_RETURN_PASS_HEADER = new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) 0x63, (byte) 0x01};


    /**
     * 在数组中指定位置插入一个byte
     *
     * @param data     源数组
     * @param ipEnd    ipEnd尾字段标识
     */
    public static byte[] insertIpData(byte[] data, byte ipEnd) {
        // The result is one byte longer than data. Bytes 0 and 1 are kept, ipEnd goes to index 2
        // and the rest shifts right by one, so data needs at least two bytes or arraycopy throws.
        byte[] result = new byte[data.length + 1];
        System.arraycopy(data, 0, result, 0, 2);
        result[2] = ipEnd;
        System.arraycopy(data, 2, result, 3, data.length - 2);
        // 异或段
        int xor = data.length + 1 - 3;
        // The third-from-last byte of the result, just before the two end bytes, is the check
        // byte. XORing ipEnd into it makes an XOR check over the body also cover the inserted
        // byte. Example: an 8-byte frame becomes 9 bytes, and result[6] (the old data[5]) is XORed
        // with ipEnd.
        result[xor] = (byte) (result[xor] ^ ipEnd);
        return result;
    }

    /**
     * 数据转换
     *
     * @param bytes 原始数据
     * @return byte[]
     */
    public byte[] bytesDataProcessing(byte[] bytes) {
        // Works on a copy, so the caller's array, often a shared Constant template, is not
        // changed.
        byte[] targetArray = new byte[bytes.length];
        System.arraycopy(bytes, 0, targetArray, 0, targetArray.length);
        targetArray = insertIpData(targetArray, getIpEndByte());
        // Header and end bytes are written after the insertion, so whatever the input held in its
        // first two and last two positions is replaced.
        targetArray[0] = FRAME_HEADER;
        targetArray[1] = FRAME_HEADER_TAIL;
        targetArray[targetArray.length - 2] = FRAME_END;
        targetArray[targetArray.length - 1] = FRAME_END_TAIL;
        return targetArray;
    }

    /**
     * Stamps header and end bytes onto a copy without inserting the IP byte or touching any check
     * byte. The copy keeps the shared Constant arrays unchanged, and the template must have at
     * least two bytes.
     */
    private byte[] generateData(byte[] data) {
        byte[] targetArray = new byte[data.length];
        System.arraycopy(data, 0, targetArray, 0, targetArray.length);
        targetArray[0] = FRAME_HEADER;
        targetArray[1] = FRAME_HEADER_TAIL;
        targetArray[targetArray.length - 2] = FRAME_END;
        targetArray[targetArray.length - 1] = FRAME_END_TAIL;
        return targetArray;
    }

    /**
     * Shared by every instance. It is 0 until setIpEnd runs; after that it holds the last IP octet
     * cast to a byte, or -1 when no IP string was available.
     */
    public static byte ipByte;

    public static InstructionSetWiFi singleton = null;

    /**
     * Creates the instance lazily and reads the IP byte only on this first call. A later IP change
     * takes effect only through another setIpEnd call.
     */
    public static InstructionSetWiFi getInstance() {
        if (singleton == null) {
            singleton = new InstructionSetWiFi();
            singleton.setIpEnd();
        }
        return singleton;
    }

    /**
     * 断开连接
     */
    public byte[] disconnect() {
        return generateData(Constant.DISCONNECT);
    }

    /**
     * 允许结束页打印命令
     */
    public byte[] allowEndPagePrint() {
        return generateData(Constant.ALLOW_END_PAGE_PRINT);
    }

    /**
     * 允许结束打印命令
     */
    public byte[] allowEndPrint() {
        return generateData(Constant.ALLOW_END_PRINT);
    }

    /**
     * 允许页打印命令
     */
    public byte[] allowPagePrint() {
        return generateData(Constant.ALLOW_PAGE_PRINT);
    }

    /**
     * 允许打印命令
     */
    public byte[] allowStartPrint() {
        return generateData(Constant.ALLOW_START_PRINT);
    }

    /**
     * 标定失败
     */
    public byte[] calibrationFail() {
        return generateData(Constant.CALIBRATION_FAIL);
    }

    /**
     * 标定成功
     */
    public byte[] calibrationSuccess() {
        return generateData(Constant.CALIBRATION_SUCCESS);
    }

    /**
     * WiFi接收数据成功是上位机发过来返回的crc
     */
    public byte[] confirmReceiveDataSuccessCrc() {
        // Eight bytes with the IP byte at index 2 and no 0xAA end bytes. requestCrc and both
        // updateDataSendComplete methods use the same shape and differ only in bytes 3 and 7.
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), (byte) 0x92, 0x00, 0x00, 0x01, 0x01};
    }

    /**
     * 连接
     */
    public byte[] connect() {
        // Because this goes through bytesDataProcessing, the returned frame is one byte longer
        // than Constant.CONNECT and carries the IP byte.
        return bytesDataProcessing(Constant.CONNECT);
    }

    /**
     * 已连接
     */
    public byte[] connected() {
        return generateData(Constant.CONNECTED);
    }

    /**
     * 结束页打印
     */
    public byte[] endPagePrint() {
        return bytesDataProcessing(Constant.END_PAGE_PRINT);
    }

    /**
     * 结束
     */
    public byte[] endPrint() {
        return bytesDataProcessing(Constant.END_PRINT);
    }

    /**
     * 获取IP尾
     *
     * @return IP尾
     */
    public byte getIpByte() {
        return ipByte;
    }

    /**
     * 获取高级参数
     */
    public byte[] getPrinterAdvancedParameters() {
        return bytesDataProcessing(Constant.GET_PRINTER_ADVANCED_PARAMETERS);
    }

    /**
     * 参数请求成功----第一个字节
     */
    public byte[] getPrinterAdvancedParametersSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_ADVANCED_PARAMETERS};
    }

    /**
     * 获取打印机自动关机时间成功的头字段
     *
     * @return 返回获取打印机自动关机时间成功的头字段
     */
    public byte[] getPrinterAutoShutdownSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_SHUTDOWN_TIME};
    }

    /**
     * 获取打印机浓度参数返回成功头字段
     */
    public byte[] getPrinterDensitySuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_DENSITY};
    }

    /**
     * 获取打印机电量成功头
     */
    public byte[] getPrinterElectricitySuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_ELECTRICITY};
    }

    /**
     * 查询打印机空闲结果头
     *
     * @return 空闲结果头
     */
    public byte[] getPrinterFreeResultSuccess() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_PRINTER_FREE_RESULT};
    }

    /**
     * 获取打印机硬件型号成功头
     *
     * @return 打印机硬件型号成功头
     */
    public byte[] getPrinterHardwareVersionSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_HARDWARE_VERSION};
    }

    /**
     * 打印机繁忙
     *
     * @return 繁忙
     */
    public byte[] getPrinterIsBusy() {
        return generateData(Constant.PRINTER_IS_BUSY);
    }

    /**
     * 打印机空闲
     *
     * @return 空闲
     */
    public byte[] getPrinterIsFree() {
        return generateData(Constant.PRINTER_IS_FREE);
    }

    /**
     * 获取打印机标签纸类型成功头
     *
     * @return 标签纸类型成功头
     */
    public byte[] getPrinterLabelTypeSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_LABEL_TYPE};
    }

    /**
     * 查询打印机空闲
     */
    public byte[] getPrinterQueryFree() {
        return bytesDataProcessing(Constant.PRINTER_FREE);
    }

    /**
     * 获取打印机RFID写入成功次数
     *
     * @return 打印机RFID写入成功次数
     */
    public byte[] getPrinterRfidSuccessTimes() {
        return bytesDataProcessing(Constant.GET_PRINTER_RFID_SUCCESS_TIMES);
    }

    /**
     * 获取打印机RFID头
     *
     * @return 打印机RFID头
     */
    public byte[] getPrinterRfidSuccessTimesHeader() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_RFID_SUCCESS_TIMES};
    }

    /**
     * 获取打印机序列号返回成功首字段
     *
     * @return 返回获取序列号成功首字段
     */
    public byte[] getPrinterSerialNumberSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_SN};
    }

    /**
     * 获取固件版本号成功头
     */
    public byte[] getPrinterSoftwareVersionSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_SOFTWARE_VERSION};
    }

    /**
     * 获取打印机类型成功头
     *
     * @return 打印机类型成功头
     */
    public byte[] getPrinterTypeSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_GET_PRINTER_TYPE};
    }

    /**
     * 查询标签纸RFID参数
     *
     * @return 查询标签纸RFID参数
     */
    public byte[] getQueryRfidParameter() {
        return bytesDataProcessing(Constant.QUERY_RFID_PARAMETER);
    }

    /**
     * 标签纸RFID参数----成功的头
     */
    public byte[] getQueryRfidSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, (byte) Constant.CMD_RFID_PARAMETER};
    }

    /**
     * 打印机不支持
     */
    public byte[] getPrinterNotSupported() {
        return generateData(Constant.PRINTER_NOT_SUPPORTED);
    }

    /**
     * 非法的RFID字段
     */
    public byte[] illegalRfidParameter() {
        return generateData(Constant.ILLEGAL_RFID_PARAMETER);
    }

    /**
     * 定位校准
     */
    public byte[] positioningCalibration() {
        return bytesDataProcessing(Constant.POSITIONING_CALIBRATION);
    }

    /**
     * 接收打印页高度
     */
    public byte[] receivedPageHeight() {
        return generateData(Constant.RECEIVED_PAGE_HEIGHT);
    }

    /**
     * 接收打印份数
     */
    public byte[] receivedPrintQuantity() {
        return generateData(Constant.RECEIVED_PRINT_QUANTITY);
    }

    /**
     * 拒绝页打印
     */
    public byte[] refuseEndPagePrint() {
        return generateData(Constant.REFUSE_END_PAGE_PRINT);
    }

    /**
     * 拒绝打印命令
     */
    public byte[] refuseEndPrint() {
        return generateData(Constant.REFUSE_END_PRINT);
    }

    /**
     * 拒绝页打印
     */
    public byte[] refusePagePrint() {
        return generateData(Constant.REFUSE_PAGE_PRINT);
    }

    /**
     * 拒绝打印命令
     */
    public byte[] refuseStartPrint() {
        return generateData(Constant.REFUSE_START_PRINT);
    }

    /**
     * wifi请求crc
     */
    public byte[] requestCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), (byte) 0x90, 0x00, 0x00, 0x01, 0x01};
    }

    /**
     * 设置自动关机时间成功
     *
     * @return 返回设置自动关机时间成功
     */
    public byte[] setAutoShutDownTimeSuccess() {
        return generateData(Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS);
    }

    /**
     * 控制指令
     *
     * @param type 参数
     * @return byte[]
     */
    public byte[] setInstructions(int type) {
        // Negative values are moved into 0..255 before the narrowing cast. Any other value keeps
        // only its low eight bits, so 300 gives 0x2C.
        if (type < 0) {
            type += 256;
        }
        byte code = (byte) type;
        byte[] targetArray = new byte[9];
        targetArray[0] = FRAME_HEADER;
        targetArray[1] = FRAME_HEADER_TAIL;
        // Here the IP byte is written in place rather than inserted, and it is XORed directly into
        // the check byte at index 6.
        targetArray[2] = ipByte;
        targetArray[3] = (byte) 0x21;
        targetArray[4] = (byte) 0x01;
        targetArray[5] = code;
        // The check byte is the XOR of bytes 2 to 5. With ipByte 0x05 and type 3:
        // 0x05^0x21^0x01^0x03 = 0x26.
        targetArray[6] = (byte) (targetArray[2] ^ targetArray[3] ^ targetArray[4] ^ targetArray[5]);
        targetArray[7] = FRAME_END;
        targetArray[8] = FRAME_END_TAIL;
        return targetArray;
    }

    /**
     * 设置IP尾
     *
     * @return IP尾
     */
    public byte setIpEnd() {
        // Takes the text after the last dot of the local IP string. A last octet of 200 is stored
        // as the byte -56 (0xC8). An empty or null string leaves -1, and a non-numeric last part
        // makes parseInt throw NumberFormatException.
        String ip = WifiSupport.getIpAddressString();
        byte ipEnd = -1;
        if (!TextUtils.isEmpty(ip)) {
            String[] sArray = ip.split("\\.");
            ipEnd = (byte) Integer.parseInt(sArray[sArray.length - 1]);
        }
        ipByte = ipEnd;
        return ipByte;
    }

    /**
     * 设置标签纸被拒绝
     *
     * @return 设置标签纸被拒绝
     */
    public byte[] setLabelTypeRefuse() {
        return generateData(Constant.SET_LABEL_TYPE_REFUSE);
    }

    /**
     * 设置标签纸成功
     */
    public byte[] setLabelTypeSuccess() {
        return generateData(Constant.SET_LABEL_TYPE_SUCCESS);
    }

    private byte getIpEndByte() {
        return ipByte;
    }

    /**
     * 设置打印页高度
     *
     * @param first  参数第1个字节
     * @param second 参数第2个字节
     * @return byte[]
     */
    public byte[] setPageHeight(byte first, byte second) {
        // Builds a 9-byte frame whose check byte at index 6 is 0x13^0x02^first^second.
        // bytesDataProcessing then inserts the IP byte, giving 10 bytes with the check byte at
        // index 7, also XORed with the IP byte. Example: first 0x01 and second 0x40 give 0x50
        // before the IP byte is folded in.
        byte[] target = new byte[9];
        target[0] = FRAME_HEADER;
        target[1] = FRAME_HEADER_TAIL;
        target[2] = (byte) 0x13;// 命令段
        target[3] = (byte) 0x02;
        target[4] = first;
        target[5] = second;
        target[6] = (byte) (target[2] ^ target[3] ^ target[4] ^ target[5]);
        target[7] = FRAME_END;
        target[8] = FRAME_END_TAIL;
        return bytesDataProcessing(target);
    }

    /**
     * 设置打印浓度参数被拒绝
     */
    public byte[] setPrinterDensityRefuse() {
        return generateData(Constant.SET_PRINT_DENSITY_REFUSE);
    }

    /**
     * 设置打印浓度参数成功
     */
    public byte[] setPrinterDensitySuccess() {
        return generateData(Constant.SET_PRINT_DENSITY_SUCCESS);
    }

    /**
     * 打印机重置
     */
    public byte[] setPrinterReset() {
        // The check byte is ipByte^0x28. The two 0x01 bytes cancel under XOR, so this equals the
        // XOR of bytes 2 to 5, as in setInstructions.
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, ipByte, (byte) 0x28, 0x01, 0x01, (byte) (ipByte ^ 0x28), FRAME_END, FRAME_END_TAIL};
    }

    /**
     * 设置重置拒绝
     */
    public byte[] setResetRefuse() {
        return generateData(Constant.SET_RESET_REFUSE);
    }

    /**
     * 设置重置成功
     */
    public byte[] setResetSuccess() {
        return generateData(Constant.SET_RESET_SUCCESS);
    }

    /**
     * 自动关机定时设置
     *
     * @param time 时间
     */
    public byte[] setShutDownTime(int time) {
        // createModeBytes gives 8 bytes, and bytesDataProcessing makes them 9, with the IP byte at
        // index 2 and the check byte at index 6 XORed with it. Only the low eight bits of time are
        // kept, so 256 becomes 0.
        return bytesDataProcessing(createModeBytes(time, (byte) Constant.CMD_SET_SHUTDOWN_TIME));
    }


    /**
     * 标签纸类型设置
     *
     * @param type type
     * @return byte[]
     */
    public byte[] settingLabelType(int type) {
        return bytesDataProcessing(createModeBytes(type, (byte) Constant.CMD_SET_LABEL_TYPE));
    }

    /**
     * 开始页打印
     */
    public byte[] startPagePrint() {
        return bytesDataProcessing(Constant.START_PAGE_PRINT);
    }

    /**
     * 开始打印
     */
    public byte[] startPrint() {
        return bytesDataProcessing(Constant.START_PRINT);
    }

    /**
     * WiFi发送数据失败时给上位机返回的crc
     */
    public byte[] updateDataSendCompleteFailCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), (byte) 0x9d, 0x00, 0x00, 0x01, 0x00};
    }

    /**
     * WiFi发送数据完成时给上位机返回crc
     */
    public byte[] updateDataSendCompleteSuccessCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), (byte) 0x9d, 0x00, 0x00, 0x01, 0x01};
    }

    /**
     * The check byte is modeType^0x01^code, the XOR of bytes 2 to 4. The header and end bytes set
     * here are written again by bytesDataProcessing.
     */
    private byte[] createModeBytes(int type, byte modeType) {
        byte code = (byte) type;
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, modeType, (byte) 0x01, code, (byte) (modeType ^ 0x01 ^ code), FRAME_END, FRAME_END_TAIL};
    }
}
