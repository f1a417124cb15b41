/*
 * Declares the queries that read settings and state from a connected printer. Each query is sent
 * and answered over the OutputStream and InputStream of the open connection, with a Callback
 * passed alongside. Numeric answers use -1 for failure and -2 for a model that does not support
 * the query. The isSupport… methods and isPrinterSupportrWriteRfid take no streams, so a caller
 * can check support before issuing the matching history or RFID request.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取打印机信息。数值结果 -1:失败；-2:机型不支持。
 */
public interface PrinterInfoGetter {

    /**
     * The version strings read here correspond to the hardwareVersion and softwareVersion
     * parameters that PrinterInfoSetter and PrintTask.commitJob take.
     */
    String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * Answers from the implementation alone, without contacting the printer, whether
     * getPrintingHistory can be used.
     */
    boolean isSupportGetPrinterHistory();

    ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback);

    boolean isPrinterSupportrWriteRfid();

    /**
     * Unlike the other reads, the RFID parameters need the hardware version as well as the
     * streams, and they come back as a name-to-value map.
     */
    HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback,
                                                    String hardwareVersion);

    /**
     * Support check for getPrinterRfidSuccessTimes, which like the RFID parameters returns a map
     * rather than a single number.
     */
    boolean isSupportGetPrinterSuccessRfid();

    HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 一次读取全部信息；不支持时 getIsSupportGetPrinterInfo() 为 -2
     */
    PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback);
}
