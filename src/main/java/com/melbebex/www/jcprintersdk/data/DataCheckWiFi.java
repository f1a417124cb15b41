/*
 * Gives the WiFi path the same search and frame parsing as DataCheck by delegating to it; only the
 * exception-report flag is its own static field, independent of DataCheck.sAllowReportException.
 */
package com.melbebex.www.jcprintersdk.data;

/**
 * 解析WiFi连接的应答。打印机发来的帧以 57 46 开头、不带IP字节，其余与蓝牙帧相同。
 */
public class DataCheckWiFi {

    public static boolean sAllowReportException = false;

    public static boolean isContainData(byte[] data, byte[] src) {
        return DataCheck.isContainData(data, src);
    }

    public static boolean isContainDataHead(byte[] data, byte[] head, int window) {
        return DataCheck.isContainDataHead(data, head, window);
    }

    public static byte[] parseContainHeadData(byte[] data, byte[] head) {
        return DataCheck.parseContainHeadData(data, head);
    }
}
