/*
 * Immutable pair of a printer's name and IP address; both fields are set once in the constructor
 * and only read afterwards.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * 局域网内搜索到的打印机
 */
public class PrinterDevice {

    private final String deviceName;
    private final String deviceIp;

    public PrinterDevice(String deviceName, String deviceIp) {
        this.deviceName = deviceName;
        this.deviceIp = deviceIp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }
}
