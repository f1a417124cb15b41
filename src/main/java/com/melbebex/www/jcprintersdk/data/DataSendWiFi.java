/*
 * Sends printer commands in the WiFi frame format and turns the replies into results. Most methods
 * get their request from the shared InstructionSetWiFi instance, either built directly or by
 * passing a Constant frame through bytesDataProcessing. They exchange it with DataSend.exchange,
 * giving the command byte the reply should carry, then match the returned bytes against a
 * reference frame with DataCheckWiFi. A match becomes an int code, a boolean or a data section.
 * The setters share one private helper that expects the reply under the setter's command plus
 * Constant.SET_REPLY_OFFSET, while stream clearing and firmware update pass straight through to
 * DataSend.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * WiFi指令的发送与应答，帧由 InstructionSetWiFi 生成，收发规则同 DataSend。
 */
public class DataSendWiFi {

    /**
     * Looks the singleton up on every call, so this class holds no state of its own.
     */
    private static InstructionSetWiFi set() {
        return InstructionSetWiFi.getInstance();
    }

    public static void clearCatchStream(InputStream is, byte[] buffer) throws IOException {
        DataSend.clearCatchStream(is, buffer);
    }

    public static byte[] getConnectData(OutputStream os, InputStream is) {
        // Uses the same connect frame as printerConnectInstructionSend, but passes -1 as the reply
        // command, no callback and false. The raw reply is returned without being checked.
        return DataSend.exchange(os, is, set().connect(), -1, null, false);
    }

    public static byte[] printerTypeGetterInstructionSend(OutputStream os, InputStream is, byte[] successHead, int headWindow,
                                                          Callback callback, boolean reportDisconnect) {
        // The expected reply command is the third byte of successHead, masked to 0..255 so that a
        // byte such as (byte) 0xA0 gives 160 rather than -96.
        byte[] data = DataSend.exchange(os, is, set().bytesDataProcessing(Constant.GET_PRINTER_TYPE), successHead[2] & 0xFF,
                callback, reportDisconnect);
        // A reply without successHead, as judged with headWindow, gives an empty array rather than
        // null.
        return DataCheckWiFi.isContainDataHead(data, successHead, headWindow) ? data : new byte[0];
    }

    /**
     * @return 0:已连接；-1:未连接；-3:打印机忙
     */
    public static int printerConnectInstructionSend(OutputStream os, InputStream is, Callback callback, boolean reportDisconnect) {
        // The connected frame is tested first; only when it is absent does the busy test below
        // run.
        byte[] data = DataSend.exchange(os, is, set().connect(), -1, callback, reportDisconnect);
        if (DataCheckWiFi.isContainData(data, set().connected())) {
            return 0;
        }
        // A reply that starts with the free-result success head (window 8) means the printer
        // answered but is busy, giving -3. Anything else, including no reply, gives -1.
        return DataCheckWiFi.isContainDataHead(data, set().getPrinterFreeResultSuccess(), 8) ? -3 : -1;
    }

    /**
     * @return 0:空闲；-3:忙；-1:无应答
     */
    public static int queryPrinterIsBusyInstructionSend(OutputStream os, InputStream is, Callback callback, boolean reportDisconnect) {
        byte[] data = DataSend.exchange(os, is, set().getPrinterQueryFree(), Constant.CMD_PRINTER_FREE_RESULT, callback,
                reportDisconnect);
        // The free frame is checked before the busy frame. A reply matching neither, or no reply
        // at all, gives -1.
        if (DataCheckWiFi.isContainData(data, set().getPrinterIsFree())) {
            return 0;
        }
        return DataCheckWiFi.isContainData(data, set().getPrinterIsBusy()) ? -3 : -1;
    }

    /**
     * @return 应答帧的数据段；无应答或校验错误时为null
     */
    public static byte[] getterInstructionSend(int cmd, OutputStream os, InputStream is, Callback callback,
                                               boolean reportDisconnect) {
        // Constant.query builds the plain query for cmd, and bytesDataProcessing converts it to
        // the WiFi form. The reply is expected under the same cmd.
        byte[] data = DataSend.exchange(os, is, set().bytesDataProcessing(Constant.query(cmd)), cmd, callback, reportDisconnect);
        // The expected head is the two WiFi header bytes followed by the command byte. For
        // example, cmd 0x40 expects FRAME_HEADER, FRAME_HEADER_TAIL, 0x40.
        return DataCheckWiFi.parseContainHeadData(data, new byte[]{InstructionSetWiFi.FRAME_HEADER,
                InstructionSetWiFi.FRAME_HEADER_TAIL, (byte) cmd});
    }

    private static boolean setting(byte[] request, int cmd, byte[] success, OutputStream os, InputStream is,
                                   Callback callback, boolean reportDisconnect) {
        // The reply command is the setter's command shifted by SET_REPLY_OFFSET. The result is
        // true only when the exact success frame appears in the reply.
        byte[] data = DataSend.exchange(os, is, request, cmd + Constant.SET_REPLY_OFFSET, callback, reportDisconnect);
        return DataCheckWiFi.isContainData(data, success);
    }

    public static boolean printerLabelSetterInstructionSend(int labelType, OutputStream os, InputStream is, Callback callback,
                                                            boolean reportDisconnect) {
        return setting(set().settingLabelType(labelType), Constant.CMD_SET_LABEL_TYPE, set().setLabelTypeSuccess(), os, is,
                callback, reportDisconnect);
    }

    /**
     * 定位校准不区分标签类型
     */
    public static boolean printerLabelPositioningCalibrationSetterInstructionSend(int labelType, OutputStream os, InputStream is) {
        // labelType is not used, and unlike the other setters this call passes no callback and
        // false to the exchange.
        byte[] data = DataSend.exchange(os, is, set().positioningCalibration(), Constant.CMD_CALIBRATION_RESULT, null, false);
        return DataCheckWiFi.isContainData(data, set().calibrationSuccess());
    }

    public static boolean printerDensitySetterInstructionSend(int density, OutputStream os, InputStream is, Callback callback,
                                                              boolean reportDisconnect) {
        return setting(set().setInstructions(density), Constant.CMD_SET_DENSITY, set().setPrinterDensitySuccess(), os, is,
                callback, reportDisconnect);
    }

    public static boolean printerAutoShutDownTimeSetterInstructionSend(int level, OutputStream os, InputStream is,
                                                                       Callback callback, boolean reportDisconnect) {
        return setting(set().setShutDownTime(level), Constant.CMD_SET_SHUTDOWN_TIME, set().setAutoShutDownTimeSuccess(), os,
                is, callback, reportDisconnect);
    }

    public static boolean printerResetSetterInstructionSend(OutputStream os, InputStream is, Callback callback,
                                                            boolean reportDisconnect) {
        return setting(set().setPrinterReset(), Constant.CMD_SET_RESET, set().setResetSuccess(), os, is, callback,
                reportDisconnect);
    }

    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] instruction, OutputStream os, InputStream is) {
        // The instruction is forwarded as given; this method does no WiFi conversion of its own.
        return DataSend.updateDeviceSoftwareVersionInstructionSend(instruction, os, is);
    }
}
