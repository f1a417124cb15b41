/*
 * Declares the commands that change a connected printer's settings, reset it, configure its
 * network, calibrate positioning and update its firmware. Each command travels over the open
 * connection's streams, and most also take the printer's software or hardware version string. Int
 * results follow the 0/-1/-2/-3 codes above. Firmware update is the exception: it returns nothing,
 * reports through an UpDateDeviceSoftWareCallback, and can be stopped with
 * cancelUpdateFirmwareRequest, which needs no streams.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置打印机。结果 0:成功；-1:失败；-2:机型不支持或参数无效；-3:打印机忙。
 */
public interface PrinterInfoSetter {

    /**
     * The label type and software version come first here, while most other setters put the
     * version string first.
     */
    int setLabelType(int labelType, String softwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrintMode(String softwareVersion, int printMode, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterDensity(String hardwareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * The only setter declared to throw InterruptedException, so callers must handle an
     * interrupted wait.
     */
    int setPrinterSpeed(String softwareVersion, int speed, OutputStream outputStream, InputStream inputStream, Callback callback)
            throws InterruptedException;

    int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * ssid and password name the wireless network the printer is to join.
     */
    int setBluetoothDistributionNetwork(String ssid, String password, String softwareVersion, OutputStream outputStream,
                                        InputStream inputStream, Callback callback);

    /**
     * 结果经回调异步返回
     */
    void setUpdateFirmwareRequest(String softwareVersion, String hardwareVersion, byte[] firmware, String checkValue,
                                  OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback);

    int setPrinterAutoShutDownTime(String softwareVersion, int level, OutputStream outputStream, InputStream inputStream,
                                   Callback callback);

    int setPrinterLanguage(String softwareVersion, int language, OutputStream outputStream, InputStream inputStream,
                           Callback callback);

    int setPositioningCalibration(int calibration, String softwareVersion, OutputStream outputStream, InputStream inputStream,
                                  Callback callback);

    void cancelUpdateFirmwareRequest();
}
