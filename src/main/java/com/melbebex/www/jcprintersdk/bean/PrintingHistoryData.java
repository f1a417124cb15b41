package com.melbebex.www.jcprintersdk.bean;

/**
 * 打印历史记录的一条。目前连接的机型都不支持读取打印历史（isSupportGetPrinterHistory 为 false），
 * 所以列表总是空的。
 */
public class PrintingHistoryData {
}
