/*
 * Sends one command over a stream pair and waits for the reply frame of the wanted command.
 * exchange is the single path for every request in this class: under a lock it drains stale input,
 * writes the request and hands off to readUntilFrame. readUntilFrame polls the stream until a
 * complete frame of the wanted command has arrived or the deadline passes. The wrappers then judge
 * the raw bytes with DataCheck, either by exact match against a prebuilt reply from Constant or by
 * extracting a data segment. sCancelJob is static state that is not read in this class.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 蓝牙指令的发送与应答。每次请求先清空未读数据，再等待指定指令的完整应答帧（最长 TIME_OUT 毫秒）。
 * reportDisconnect 为 true 时，连接读写失败会回调 onDisConnect。
 */
public class DataSend {

    /**
     * 等待应答的最长时间（毫秒）
     */
    public static final int TIME_OUT = 3000;

    /**
     * 为true时取消当前打印任务；每个任务开始时复位
     */
    public static volatile boolean sCancelJob = false;

    /**
     * 发送request，读到指令为wantedCmd（-1为任意指令）的完整帧为止
     *
     * @return 读到的全部字节；超时返回已读到的字节，读写失败返回空数组
     */
    public static byte[] exchange(OutputStream os, InputStream is, byte[] request, int wantedCmd, Callback callback,
                                  boolean reportDisconnect) {
        // Locking the shared HeartBeatConstant instance serializes this write and read with any
        // other code that locks the same object, so two exchanges cannot interleave on the stream
        // and take each other's replies.
        synchronized (HeartBeatConstant.getInstance()) {
            try {
                // Draining first stops an older reply still waiting in the stream from being taken
                // as the answer to this request.
                clearCatchStream(is, null);
                os.write(request);
                os.flush();
                // The reply is expected to begin with the same two header bytes as the request.
                return readUntilFrame(is, request[0], request[1], wantedCmd, TIME_OUT);
            } catch (IOException | NullPointerException e) {
                if (reportDisconnect && callback != null) {
                    callback.onDisConnect();
                }
                return new byte[0];
            }
        }
    }

    /**
     * 逐字节读取，直到一个指令为wantedCmd（-1为任意指令）的完整帧结束，不多读后续数据
     *
     * @return 读到的全部字节；超时时为已读到的字节
     */
    public static byte[] readUntilFrame(InputStream is, byte head, byte headTail, int wantedCmd, long timeOut)
            throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // frameStart persists across bytes, so the scan resumes where it stopped instead of
        // starting again from 0.
        int frameStart = 0;
        long deadline = System.currentTimeMillis() + timeOut;
        while (System.currentTimeMillis() < deadline) {
            // Polls every 5 ms instead of blocking in read, so the deadline is checked even when
            // nothing arrives.
            if (is.available() <= 0) {
                sleep(5);
                continue;
            }
            int b = is.read();
            // End of stream becomes an IOException, which exchange turns into its disconnect path.
            if (b < 0) {
                throw new IOException("stream closed");
            }
            buffer.write(b);
            byte[] data = buffer.toByteArray();
            // Skips bytes until one equals head and the next, if already read, equals headTail; a
            // lone head as the last byte is kept and judged once the next byte arrives.
            while (frameStart < data.length && (data[frameStart] != head
                    || (frameStart + 1 < data.length && data[frameStart + 1] != headTail))) {
                frameStart++;
            }
            if (frameStart + 4 <= data.length) {
                // Example: a reply 55 55 48 02 02 00 48 AA AA starting at 0 ends at 0 + 4 + 2 + 3
                // = 9, so the method returns once nine bytes are in.
                int end = frameStart + 4 + (data[frameStart + 3] & 0xFF) + 3;
                if (data.length >= end) {
                    if (wantedCmd < 0 || (data[frameStart + 2] & 0xFF) == wantedCmd) {
                        // Returns the whole buffer, including any bytes skipped before the frame;
                        // the check and trailer are not verified here but later by DataCheck.
                        return data;
                    }
                    // A complete frame of another command is stepped over, and the search
                    // continues after it.
                    frameStart = end;
                }
            }
        }
        return buffer.toByteArray();
    }

    /**
     * 丢弃输入流中未读的数据并清零缓存
     */
    public static void clearCatchStream(InputStream is, byte[] buffer) throws IOException {
        int available;
        // Loops because skip may drop fewer bytes than available reports.
        while ((available = is.available()) > 0) {
            is.skip(available);
        }
        if (buffer != null) {
            Arrays.fill(buffer, (byte) 0);
        }
    }

    /**
     * 发送连接指令
     *
     * @return 应答数据
     */
    public static byte[] getConnectData(OutputStream os, InputStream is) {
        // Any first complete frame ends the wait, and a read or write error does not trigger
        // onDisConnect.
        return exchange(os, is, Constant.CONNECT, -1, null, false);
    }

    /**
     * 查询打印机类型
     *
     * @return 应答数据；successHead 不在前 headWindow 个字节内时为空数组
     */
    public static byte[] printerTypeGetterInstructionSend(OutputStream os, InputStream is, byte[] successHead, int headWindow,
                                                          Callback callback, boolean reportDisconnect) {
        // Waits for the command byte of successHead, then requires that header within the first
        // headWindow bytes, so a reply preceded by too much other data is rejected.
        byte[] data = exchange(os, is, Constant.GET_PRINTER_TYPE, successHead[2] & 0xFF, callback, reportDisconnect);
        return DataCheck.isContainDataHead(data, successHead, headWindow) ? data : new byte[0];
    }

    /**
     * 检查连接
     *
     * @return 0:已连接；-1:未连接；-3:打印机忙
     */
    public static int printerConnectInstructionSend(OutputStream os, InputStream is, Callback callback, boolean reportDisconnect) {
        byte[] data = exchange(os, is, Constant.CONNECT, -1, callback, reportDisconnect);
        // With wantedCmd -1 the first complete frame ends the wait; a C2 reply with data 01 or 02
        // means connected, and a C4 header in the first eight bytes means busy.
        if (DataCheck.isContainData(data, Constant.CONNECTED) || DataCheck.isContainData(data, Constant.FIRM_ERRORS)) {
            return 0;
        }
        return DataCheck.isContainDataHead(data, Constant.PRINTER_FREE_RESULT_SUCCESS, 8) ? -3 : -1;
    }

    /**
     * 读取一项参数
     *
     * @param cmd 查询指令字（应答同指令字）
     * @return 应答帧的数据段；无应答或校验错误时为null
     */
    public static byte[] getterInstructionSend(int cmd, OutputStream os, InputStream is, Callback callback,
                                               boolean reportDisconnect) {
        // Example: cmd 0x4A sends 55 55 4A 01 01 4A AA AA and returns the data segment of the
        // first valid 0x4A reply.
        byte[] data = exchange(os, is, Constant.query(cmd), cmd, callback, reportDisconnect);
        return DataCheck.parseContainHeadData(data, Constant.head(cmd));
    }

    /**
     * 发送一项设置，应答与success完全一致时成功
     *
     * @return 0:成功；-1:失败
     */
    public static int setterInstructionSend(int cmd, int value, byte[] success, OutputStream os, InputStream is,
                                            Callback callback, boolean reportDisconnect) {
        // Waits for reply command cmd + 0x10; for density 0x21 the success frame is 55 55 31 01 01
        // 31 AA AA, and any other data byte, including refusal 00, gives -1.
        byte[] data = exchange(os, is, Constant.frame(cmd, value), cmd + Constant.SET_REPLY_OFFSET, callback, reportDisconnect);
        return DataCheck.isContainData(data, success) ? 0 : -1;
    }

    public static int printerLabelSetterInstructionSend(int labelType, OutputStream os, InputStream is, Callback callback,
                                                        boolean reportDisconnect) {
        return setterInstructionSend(Constant.CMD_SET_LABEL_TYPE, labelType, Constant.SET_LABEL_TYPE_SUCCESS, os, is,
                callback, reportDisconnect);
    }

    public static int printerDensitySetterInstructionSend(int density, OutputStream os, InputStream is, Callback callback,
                                                          boolean reportDisconnect) {
        return setterInstructionSend(Constant.CMD_SET_DENSITY, density, Constant.SET_PRINT_DENSITY_SUCCESS, os, is,
                callback, reportDisconnect);
    }

    public static int printerSpeedSetterInstructionSend(int speed, OutputStream os, InputStream is, Callback callback,
                                                        boolean reportDisconnect) {
        return setterInstructionSend(Constant.CMD_SET_SPEED, speed, Constant.SET_PRINT_SPEED_SUCCESS, os, is,
                callback, reportDisconnect);
    }

    public static int printerAutoShutDownTimeSetterInstructionSend(int level, OutputStream os, InputStream is,
                                                                   Callback callback, boolean reportDisconnect) {
        return setterInstructionSend(Constant.CMD_SET_SHUTDOWN_TIME, level, Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS, os,
                is, callback, reportDisconnect);
    }

    public static boolean printerLanguageSetterInstructionSend(int language, OutputStream os, InputStream is,
                                                               Callback callback, boolean reportDisconnect) {
        return setterInstructionSend(Constant.CMD_SET_LANGUAGE, language, Constant.SET_LANGUAGE_SUCCESS, os, is,
                callback, reportDisconnect) == 0;
    }

    /**
     * 复位后打印机会重启，通常不需上报断开
     */
    public static int printerResetSetterInstructionSend(OutputStream os, InputStream is, Callback callback,
                                                        boolean reportDisconnect) {
        // Waits for 0x38, the reset command plus the reply offset.
        byte[] data = exchange(os, is, Constant.SET_RESET, Constant.CMD_SET_RESET + Constant.SET_REPLY_OFFSET, callback,
                reportDisconnect);
        return DataCheck.isContainData(data, Constant.SET_RESET_SUCCESS) ? 0 : -1;
    }

    public static int printerPositioningCalibrationSetterInstructionSend(OutputStream os, InputStream is, Callback callback,
                                                                         boolean reportDisconnect) {
        // The answer carries its own command 0x8F rather than the request's 0x8E, and only data 01
        // counts as success.
        byte[] data = exchange(os, is, Constant.POSITIONING_CALIBRATION, Constant.CMD_CALIBRATION_RESULT, callback,
                reportDisconnect);
        return DataCheck.isContainData(data, Constant.CALIBRATION_SUCCESS) ? 0 : -1;
    }

    /**
     * 发送固件升级请求
     *
     * @return 64字节缓存，开头为应答；升级过程复用它接收打印机的请求帧
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] instruction, OutputStream os, InputStream is) {
        byte[] data = exchange(os, is, instruction, Constant.CMD_UPDATE_FIRMWARE_RESULT, null, false);
        // An empty array from a failed or timed-out exchange becomes 64 zero bytes, and a reply
        // longer than 64 bytes is kept whole.
        return Arrays.copyOf(data, Math.max(64, data.length));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so readUntilFrame keeps polling
            // until its deadline and the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
