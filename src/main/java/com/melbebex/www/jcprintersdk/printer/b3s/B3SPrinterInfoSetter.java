/*
 * Applies B3S settings. The label type is checked against 1-3 and refused with -2 outside that
 * range, while density and auto-shutdown levels are clamped before the DataSend setter instruction
 * is sent and its result returned. Reset sends its instruction with no value to check. Positioning
 * calibration, print mode, speed, language and network setup return -2 without using the streams.
 * A firmware update reports error code 2 to its callback and sets the heartbeat flag, and
 * cancelling it has no effect.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * B3S设置：浓度1-5、标签类型1-3（间隙、黑标、连续）、自动关机1-4、复位；其余不支持（-2）
 */
public class B3SPrinterInfoSetter implements PrinterInfoSetter {

    public static final int MIN_LABEL_TYPE = 1;
    public static final int MAX_LABEL_TYPE = 3;
    public static final int MIN_PRINT_DENSITY_LEVEL = 1;
    public static final int MAX_PRINT_DENSITY_LEVEL = 5;
    public static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    public static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    @Override
    public int setLabelType(int labelType, String softwareVersion, OutputStream os, InputStream is, Callback callback) {
        // This range has no gaps: 1, 2 and 3 are sent, while 0 and 4 return -2.
        if (labelType < MIN_LABEL_TYPE || labelType > MAX_LABEL_TYPE) {
            return -2;
        }
        return DataSend.printerLabelSetterInstructionSend(labelType, os, is, callback, true);
    }

    @Override
    public int setPrinterDensity(String hardwareVersion, int density, OutputStream os, InputStream is, Callback callback) {
        // Density 0 is raised to 1 and 8 is lowered to 5. The lowest level here is 1, not -2 as in
        // B21PrinterInfoSetter.
        density = Math.max(MIN_PRINT_DENSITY_LEVEL, Math.min(MAX_PRINT_DENSITY_LEVEL, density));
        return DataSend.printerDensitySetterInstructionSend(density, os, is, callback, true);
    }

    @Override
    public int setPrinterAutoShutDownTime(String softwareVersion, int level, OutputStream os, InputStream is, Callback callback) {
        // Level 0 becomes 1 and 6 becomes 4 before sending.
        level = Math.max(MIN_AUTO_SHUT_DOWN_TIME_LEVEL, Math.min(MAX_AUTO_SHUT_DOWN_TIME_LEVEL, level));
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(level, os, is, callback, true);
    }

    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(os, is, callback, false);
    }

    @Override
    public int setPrintMode(String softwareVersion, int printMode, OutputStream os, InputStream is, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterSpeed(String softwareVersion, int speed, OutputStream os, InputStream is, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterLanguage(String softwareVersion, int language, OutputStream os, InputStream is, Callback callback) {
        return -2;
    }

    @Override
    public int setPositioningCalibration(int calibration, String softwareVersion, OutputStream os, InputStream is,
                                         Callback callback) {
        return -2;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, String softwareVersion, OutputStream os,
                                               InputStream is, Callback callback) {
        return -2;
    }

    /**
     * 此机型不支持固件升级
     */
    @Override
    public void setUpdateFirmwareRequest(String softwareVersion, String hardwareVersion, byte[] firmware, String checkValue,
                                         OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback) {
        // Error code 2 goes to the callback before the heartbeat flag is set. This method writes
        // nothing to the stream.
        callback.onUpdateAbnormal(2);
        HeartBeatConstant.getInstance().setBeat(true);
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
    }
}
