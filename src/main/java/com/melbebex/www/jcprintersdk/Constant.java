/*
 * Defines the printer's command bytes and builds fixed frames from them. frame lays out header,
 * command, length, data, XOR check and trailer. query and head are shorthands for a request with
 * the single data byte 01 and for the three-byte reply prefix that DataCheck searches for. The
 * static arrays are built once at class load through these helpers and serve both as requests to
 * write and as exact replies to compare against. The firmware-upgrade arrays are written out by
 * hand, and the mutable fields at the end are static state with no locking in this class.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 蓝牙指令集。每帧为 55 55 | 指令 | 长度 | 数据 | 校验 | AA AA，校验为指令、长度与数据逐字节异或。
 * 查询指令与其应答同用 0x4x 指令字，设置指令 0x2x 的应答为 0x3x（数据 01 成功，00 拒绝）。
 * 固件升级的 0x9x 帧没有长度字节：55 55 | 指令 | 4字节 | 校验(异或1字节或CRC 4字节) | AA AA。
 */
public final class Constant {

    /**
     * Private, so the class cannot be instantiated and everything is reached statically.
     */
    private Constant() {
    }

    /**
     * Both header bytes equal HEAD and both trailer bytes equal END; DataCheck.frameEnd rejects a
     * frame whose last two bytes are not END.
     */
    public static final byte HEAD = (byte) 0x55;
    public static final byte END = (byte) 0xAA;

    // ---- 指令字 ----
    public static final int CMD_START_PRINT = 0x01;
    /**
     * Print-flow requests and their permission replies are numbered in pairs one apart, so 0x01 is
     * answered with 0x02 and 0x03 with 0x04; the reply's data byte is 01 to allow and 00 to
     * refuse.
     */
    public static final int CMD_ALLOW_START_PRINT = 0x02;
    public static final int CMD_START_PAGE_PRINT = 0x03;
    public static final int CMD_ALLOW_PAGE_PRINT = 0x04;
    /**
     * Page height and quantity use the same pairing, with 0x14 and 0x16 acknowledging receipt.
     */
    public static final int CMD_PAGE_HEIGHT = 0x13;
    public static final int CMD_RECEIVED_PAGE_HEIGHT = 0x14;
    public static final int CMD_PRINT_QUANTITY = 0x15;
    public static final int CMD_RECEIVED_PRINT_QUANTITY = 0x16;
    public static final int CMD_RFID_PARAMETER = 0x1B;
    public static final int CMD_SET_DENSITY = 0x21;
    public static final int CMD_SET_SPEED = 0x22;
    public static final int CMD_SET_LABEL_TYPE = 0x23;
    public static final int CMD_SET_LANGUAGE = 0x24;
    public static final int CMD_SET_SHUTDOWN_TIME = 0x27;
    public static final int CMD_SET_RESET = 0x28;
    /**
     * 设置指令的应答指令字 = 设置指令字 + 0x10
     */
    public static final int SET_REPLY_OFFSET = 0x10;
    /**
     * Each read command here is the matching setting plus 0x20, for example density 0x21 and 0x41
     * or shutdown time 0x27 and 0x47, and the printer answers it with the same command byte.
     */
    public static final int CMD_GET_DENSITY = 0x41;
    public static final int CMD_GET_SPEED = 0x42;
    public static final int CMD_GET_LABEL_TYPE = 0x43;
    public static final int CMD_GET_LANGUAGE = 0x44;
    public static final int CMD_GET_SHUTDOWN_TIME = 0x47;
    public static final int CMD_GET_PRINTER_TYPE = 0x48;
    public static final int CMD_GET_SOFTWARE_VERSION = 0x49;
    public static final int CMD_GET_ELECTRICITY = 0x4A;
    public static final int CMD_GET_SN = 0x4B;
    public static final int CMD_GET_HARDWARE_VERSION = 0x4C;
    public static final int CMD_GET_BLUETOOTH_ADDRESS = 0x4D;
    public static final int CMD_RFID_SUCCESS_TIMES = 0x64;
    public static final int CMD_POSITIONING_CALIBRATION = 0x8E;
    public static final int CMD_CALIBRATION_RESULT = 0x8F;
    public static final int CMD_REQUEST_CRC = 0x90;
    public static final int CMD_CONFIRM_RECEIVE_CRC = 0x92;
    public static final int CMD_SEND_CHECK_VALUE = 0x93;
    public static final int CMD_UPDATE_FIRMWARE = 0x95;
    public static final int CMD_UPDATE_FIRMWARE_RESULT = 0x96;
    /**
     * In a 0x9A request from the printer, bytes 3 and 4 carry the block number that
     * DataGenerator.blockPayload reads, and the block goes back as a 0x9B frame.
     */
    public static final int CMD_FIRMWARE_BLOCK_REQUEST = 0x9A;
    public static final int CMD_FIRMWARE_BLOCK = 0x9B;
    public static final int CMD_UPDATE_DATA_SEND_COMPLETE = 0x9D;
    /**
     * 打印机每打完一张上报：数据为本页已打印张数（2字节）
     */
    public static final int CMD_PRINT_PROGRESS = 0xB3;
    public static final int CMD_CONNECT = 0xC1;
    public static final int CMD_CONNECTED = 0xC2;
    public static final int CMD_PRINTER_FREE = 0xC3;
    public static final int CMD_PRINTER_FREE_RESULT = 0xC4;
    public static final int CMD_DISCONNECT = 0xC5;
    /**
     * 打印机报错：数据为异常码
     */
    public static final int CMD_ERROR = 0xDB;
    public static final int CMD_GET_ADVANCED_PARAMETERS = 0xDC;
    public static final int CMD_ADVANCED_PARAMETERS = 0xDD;
    public static final int CMD_PRINTER_NOT_SUPPORTED = 0xEE;
    /**
     * End of page and end of print follow the same request and permission pairing, E3 with E4 and
     * F3 with F4.
     */
    public static final int CMD_END_PAGE_PRINT = 0xE3;
    public static final int CMD_ALLOW_END_PAGE_PRINT = 0xE4;
    public static final int CMD_END_PRINT = 0xF3;
    public static final int CMD_ALLOW_END_PRINT = 0xF4;

    /**
     * 组帧：55 55 指令 长度 数据 异或校验 AA AA
     */
    public static byte[] frame(int cmd, int... data) {
        // Seven fixed bytes plus the data: two header bytes, command, length, check and two
        // trailer bytes.
        byte[] frame = new byte[data.length + 7];
        frame[0] = HEAD;
        frame[1] = HEAD;
        frame[2] = (byte) cmd;
        frame[3] = (byte) data.length;
        // The check starts from command XOR length and then folds in every data value.
        int check = cmd ^ data.length;
        for (int i = 0; i < data.length; i++) {
            // The cast keeps only the low 8 bits, so negative ints coming from signed bytes give
            // the same frame byte and check byte as their unsigned form.
            frame[4 + i] = (byte) data[i];
            check ^= data[i];
        }
        // For frame(0x33, 0x00): check = 0x33 ^ 0x01 ^ 0x00 = 0x32, which gives 55 55 33 01 00 32
        // AA AA.
        frame[data.length + 4] = (byte) check;
        frame[data.length + 5] = END;
        frame[data.length + 6] = END;
        return frame;
    }

    /**
     * 查询指令（数据 01），应答使用同一指令字
     */
    public static byte[] query(int cmd) {
        // For example, query(0x48) has check 0x48 ^ 0x01 ^ 0x01 = 0x48 and gives 55 55 48 01 01 48
        // AA AA.
        return frame(cmd, 0x01);
    }

    /**
     * 应答帧头：55 55 指令
     */
    public static byte[] head(int cmd) {
        // Only the header and command are fixed, so the prefix matches a reply of that command
        // whatever its length and data; the rest of the frame is checked afterwards by DataCheck.
        return new byte[]{HEAD, HEAD, (byte) cmd};
    }

    /**
     * Arrays built with query or frame are complete frames with check and trailer, and arrays
     * built with head are three-byte prefixes used only for searching.
     */
    public static final byte[] CONNECT = query(CMD_CONNECT);
    public static final byte[] CONNECTED = frame(CMD_CONNECTED, 0x01);
    /**
     * Same command as CONNECTED but with data 02; DataSend.printerConnectInstructionSend counts
     * either reply as connected.
     */
    public static final byte[] FIRM_ERRORS = frame(CMD_CONNECTED, 0x02);
    public static final byte[] DISCONNECT = query(CMD_DISCONNECT);
    public static final byte[] GET_PRINTER_TYPE = query(CMD_GET_PRINTER_TYPE);
    public static final byte[] GET_PRINTER_TYPE_SUCCESS_HEAD = head(CMD_GET_PRINTER_TYPE);
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS = query(CMD_GET_ADVANCED_PARAMETERS);
    public static final byte[] PRINTER_FREE = query(CMD_PRINTER_FREE);
    /**
     * A C4 reply found within the first eight bytes of a connect answer is read as busy (-3) by
     * DataSend.printerConnectInstructionSend.
     */
    public static final byte[] PRINTER_FREE_RESULT_SUCCESS = head(CMD_PRINTER_FREE_RESULT);
    /**
     * Here 01 marks busy and 00 marks free, whereas in the allow and refuse replies below 01 means
     * yes.
     */
    public static final byte[] PRINTER_IS_BUSY = frame(CMD_PRINTER_FREE_RESULT, 0x01);
    public static final byte[] PRINTER_IS_FREE = frame(CMD_PRINTER_FREE_RESULT, 0x00);
    public static final byte[] PRINTER_NOT_SUPPORTED = frame(CMD_PRINTER_NOT_SUPPORTED, 0x01);
    public static final byte[] QUERY_RFID_PARAMETER = query(CMD_RFID_PARAMETER);
    public static final byte[] ILLEGAL_RFID_PARAMETER = frame(CMD_RFID_PARAMETER, 0x00);
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES = query(CMD_RFID_SUCCESS_TIMES);
    public static final byte[] POSITIONING_CALIBRATION = query(CMD_POSITIONING_CALIBRATION);
    public static final byte[] CALIBRATION_SUCCESS = frame(CMD_CALIBRATION_RESULT, 0x01);
    public static final byte[] CALIBRATION_FAIL = frame(CMD_CALIBRATION_RESULT, 0x00);
    public static final byte[] START_PRINT = query(CMD_START_PRINT);
    public static final byte[] ALLOW_START_PRINT = frame(CMD_ALLOW_START_PRINT, 0x01);
    public static final byte[] REFUSE_START_PRINT = frame(CMD_ALLOW_START_PRINT, 0x00);
    public static final byte[] START_PAGE_PRINT = query(CMD_START_PAGE_PRINT);
    public static final byte[] ALLOW_PAGE_PRINT = frame(CMD_ALLOW_PAGE_PRINT, 0x01);
    public static final byte[] REFUSE_PAGE_PRINT = frame(CMD_ALLOW_PAGE_PRINT, 0x00);
    public static final byte[] END_PAGE_PRINT = query(CMD_END_PAGE_PRINT);
    public static final byte[] ALLOW_END_PAGE_PRINT = frame(CMD_ALLOW_END_PAGE_PRINT, 0x01);
    public static final byte[] REFUSE_END_PAGE_PRINT = frame(CMD_ALLOW_END_PAGE_PRINT, 0x00);
    public static final byte[] END_PRINT = query(CMD_END_PRINT);
    public static final byte[] ALLOW_END_PRINT = frame(CMD_ALLOW_END_PRINT, 0x01);
    public static final byte[] REFUSE_END_PRINT = frame(CMD_ALLOW_END_PRINT, 0x00);
    public static final byte[] RECEIVED_PAGE_HEIGHT = frame(CMD_RECEIVED_PAGE_HEIGHT, 0x01);
    public static final byte[] RECEIVED_PRINT_QUANTITY = frame(CMD_RECEIVED_PRINT_QUANTITY, 0x01);
    /**
     * Setting replies use command + SET_REPLY_OFFSET, so label type 0x23 is answered with 0x33;
     * DataSend compares the whole frame byte for byte, so only data 01 counts as success.
     */
    public static final byte[] SET_LABEL_TYPE_SUCCESS = frame(CMD_SET_LABEL_TYPE + SET_REPLY_OFFSET, 0x01);
    public static final byte[] SET_LABEL_TYPE_REFUSE = frame(CMD_SET_LABEL_TYPE + SET_REPLY_OFFSET, 0x00);
    public static final byte[] SET_PRINT_DENSITY_SUCCESS = frame(CMD_SET_DENSITY + SET_REPLY_OFFSET, 0x01);
    public static final byte[] SET_PRINT_DENSITY_REFUSE = frame(CMD_SET_DENSITY + SET_REPLY_OFFSET, 0x00);
    public static final byte[] SET_PRINT_SPEED_SUCCESS = frame(CMD_SET_SPEED + SET_REPLY_OFFSET, 0x01);
    public static final byte[] SET_LANGUAGE_SUCCESS = frame(CMD_SET_LANGUAGE + SET_REPLY_OFFSET, 0x01);
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_SUCCESS = frame(CMD_SET_SHUTDOWN_TIME + SET_REPLY_OFFSET, 0x01);
    /**
     * A setting frame with data 01, byte for byte equal to query(0x28); the printer's answer uses
     * 0x38.
     */
    public static final byte[] SET_RESET = frame(CMD_SET_RESET, 0x01);
    public static final byte[] SET_RESET_SUCCESS = frame(CMD_SET_RESET + SET_REPLY_OFFSET, 0x01);
    public static final byte[] SET_RESET_REFUSE = frame(CMD_SET_RESET + SET_REPLY_OFFSET, 0x00);

    // ---- 固件升级（无长度字节，需加校验与帧尾后使用） ----
    public static final byte[] REQUEST_CRC = {HEAD, HEAD, (byte) CMD_REQUEST_CRC, 0x00, 0x00, 0x01, 0x01};
    public static final byte[] CONFIRM_RECEIVE_DATA_SUCCESS_CRC = {HEAD, HEAD, (byte) CMD_CONFIRM_RECEIVE_CRC, 0x00, 0x00, 0x01, 0x01};
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC = {HEAD, HEAD, (byte) CMD_UPDATE_DATA_SEND_COMPLETE, 0x00, 0x00, 0x01, 0x01};
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL_CRC = {HEAD, HEAD, (byte) CMD_UPDATE_DATA_SEND_COMPLETE, 0x00, 0x00, 0x01, 0x00};
    /**
     * 异或校验的完成帧：55 55 9D 00 00 01 01|00 校验 AA AA
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS = {HEAD, HEAD, (byte) CMD_UPDATE_DATA_SEND_COMPLETE, 0x00, 0x00, 0x01, 0x01, (byte) (CMD_UPDATE_DATA_SEND_COMPLETE ^ 0x01 ^ 0x01), END, END};
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL = {HEAD, HEAD, (byte) CMD_UPDATE_DATA_SEND_COMPLETE, 0x00, 0x00, 0x01, 0x00, (byte) (CMD_UPDATE_DATA_SEND_COMPLETE ^ 0x01), END, END};

    /**
     * 局域网搜索与配网使用的UDP端口
     */
    public static final int SEARCH_UDP_PORT = 9101;

    // ---- 连接与心跳状态 ----
    /**
     * 1:SDK内部关闭LPAPI连接，不回调断开；0:其余情况
     */
    public static int DT_PRINTER_CLOSE_TYPE = 0;
    /**
     * These start at -1, which lies outside the ranges documented in Callback (power 1-4, the
     * other states 0 or 1), so any first reported state differs from the stored one.
     */
    public static int lastPowerLevel = -1;
    public static int lastClosingState = -1;
    public static int lastFreeOrBusy = -1;
    public static int lastRfidReadState = -1;
    public static int lastPaperState = -1;
    /**
     * 打印中途因异常退出
     */
    public static boolean isExceptionExitPrint = false;
}
