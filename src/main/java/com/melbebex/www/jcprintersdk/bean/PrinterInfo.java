/*
 * Caches the connected printer's version strings and capability flags, with "-1" and -2 as the
 * not-yet-read markers. The version setters turn null back into "-1", so the strings are never
 * null and the trim in getPrinterHardwareVersionNumber never meets null. refreshData restores all
 * four defaults, while setData takes over another instance's values wholesale.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * 打印机关键信息。版本号"-1"表示尚未读取。
 */
public class PrinterInfo {

    private String printerHardwareVersion = "-1";
    private String printerSoftwareVersion = "-1";
    /**
     * -2:不支持一次读取全部信息；0:已读取
     */
    private int isSupportGetPrinterInfo = -2;
    /**
     * Has no setter; only refreshData (which sets false) and setData change it.
     */
    private boolean supportRfid;

    /**
     * 断开或重连时清空缓存的版本号
     */
    public void refreshData() {
        printerHardwareVersion = "-1";
        printerSoftwareVersion = "-1";
        isSupportGetPrinterInfo = -2;
        supportRfid = false;
    }

    /**
     * Copies field by field instead of keeping info, so later changes to info do not reach this
     * object; info must not be null.
     */
    public void setData(PrinterInfo info) {
        printerHardwareVersion = info.printerHardwareVersion;
        printerSoftwareVersion = info.printerSoftwareVersion;
        isSupportGetPrinterInfo = info.isSupportGetPrinterInfo;
        supportRfid = info.supportRfid;
    }

    public String getPrinterHardwareVersion() {
        return printerHardwareVersion;
    }

    public void setPrinterHardwareVersion(String version) {
        printerHardwareVersion = version == null ? "-1" : version;
    }

    public String getPrinterSoftwareVersion() {
        return printerSoftwareVersion;
    }

    public void setPrinterSoftwareVersion(String version) {
        printerSoftwareVersion = version == null ? "-1" : version;
    }

    /**
     * 硬件版本的数值，无法解析时为-1
     */
    public double getPrinterHardwareVersionNumber() {
        try {
            return Double.parseDouble(printerHardwareVersion.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getIsSupportGetPrinterInfo() {
        return isSupportGetPrinterInfo;
    }

    public void setIsSupportGetPrinterInfo(int isSupportGetPrinterInfo) {
        this.isSupportGetPrinterInfo = isSupportGetPrinterInfo;
    }

    public boolean isSupportRfid() {
        return supportRfid;
    }
}
