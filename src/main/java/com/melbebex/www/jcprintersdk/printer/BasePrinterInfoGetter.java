/*
 * Reads printer properties for models that answer one query command per property, with constructor
 * flags telling which optional queries the model has. Each request goes through query, which sends
 * the command with DataSendWiFi when mWiFi is set and with DataSend otherwise. queryInt and
 * queryText turn the raw reply into a number or ASCII text and give the failure code for a null or
 * empty reply, and queryInt checks its capability flag before sending anything. The RFID, RFID
 * read-count and Bluetooth address getters parse longer replies themselves, and print mode,
 * history, network state and the combined information query are answered locally without
 * contacting the printer.
 */
package com.melbebex.www.jcprintersdk.printer;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按 Constant 查询指令读取打印机信息，机型没有的项返回-2（文本为"-2"），读取失败返回-1（文本为"-1"）。
 * RFID应答数据：状态(1:已读到) UUID长度 UUID 条码长度 条码 批次号长度 批次号 总长度(2字节,米) 已用长度(2字节,米) 耗材类型；
 * RFID读取次数应答数据：状态 读取总次数(2字节) 成功次数(2字节)。
 */
public class BasePrinterInfoGetter implements PrinterInfoGetter {

    /**
     * Capability flags fixed at construction. mSpeed, mLanguage, mAutoShutDown and mRfid gate
     * their queries, so a false flag makes the getter return -2 without writing to the stream.
     * mRfidSuccessTimes is only reported through isSupportGetPrinterSuccessRfid.
     */
    private final boolean mWiFi;
    private final boolean mSpeed;
    private final boolean mLanguage;
    private final boolean mAutoShutDown;
    private final boolean mRfid;
    private final boolean mRfidSuccessTimes;

    public BasePrinterInfoGetter(boolean wifi, boolean speed, boolean language, boolean autoShutDown, boolean rfid,
                                 boolean rfidSuccessTimes) {
        mWiFi = wifi;
        mSpeed = speed;
        mLanguage = language;
        mAutoShutDown = autoShutDown;
        mRfid = rfid;
        mRfidSuccessTimes = rfidSuccessTimes;
    }

    private byte[] query(int cmd, OutputStream os, InputStream is, Callback callback) {
        return mWiFi ? DataSendWiFi.getterInstructionSend(cmd, os, is, callback, true)
                : DataSend.getterInstructionSend(cmd, os, is, callback, true);
    }

    /**
     * Only the first reply byte is used and any further bytes are ignored: a reply {3, 0} gives 3.
     * A null reply gives -1 only when supported is true.
     */
    private int queryInt(boolean supported, int cmd, OutputStream os, InputStream is, Callback callback) {
        if (!supported) {
            return -2;
        }
        byte[] data = query(cmd, os, is, callback);
        return data == null || data.length == 0 ? -1 : data[0];
    }

    private String queryText(int cmd, OutputStream os, InputStream is, Callback callback) {
        byte[] data = query(cmd, os, is, callback);
        // Bytes are decoded as US-ASCII, so any byte above 0x7F becomes a replacement character in
        // the text.
        return data == null || data.length == 0 ? "-1" : new String(data, StandardCharsets.US_ASCII);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        return queryText(Constant.CMD_GET_HARDWARE_VERSION, os, is, callback);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        return queryText(Constant.CMD_GET_SOFTWARE_VERSION, os, is, callback);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        return queryText(Constant.CMD_GET_SN, os, is, callback);
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        return queryInt(mLanguage, Constant.CMD_GET_LANGUAGE, os, is, callback);
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        // Label type, density and electricity pass true, so every instance sends these queries
        // whatever flags it was built with.
        return queryInt(true, Constant.CMD_GET_LABEL_TYPE, os, is, callback);
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        return -2;
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
        return queryInt(true, Constant.CMD_GET_DENSITY, os, is, callback);
    }

    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
        return queryInt(true, Constant.CMD_GET_ELECTRICITY, os, is, callback);
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
        return queryInt(mSpeed, Constant.CMD_GET_SPEED, os, is, callback);
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
        return queryInt(mAutoShutDown, Constant.CMD_GET_SHUTDOWN_TIME, os, is, callback);
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        return new ArrayList<>();
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback,
                                                           String hardwareVersion) {
        HashMap<String, Object> map = new HashMap<>(7);
        // No command is sent when mRfid is false. state is then -2; otherwise it is -1 for a null
        // or empty reply, or else the first reply byte. Only a state of 1 goes on to parsing.
        byte[] data = mRfid ? query(Constant.CMD_RFID_PARAMETER, os, is, callback) : null;
        int state = !mRfid ? -2 : data == null || data.length == 0 ? -1 : data[0];
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        // When state is 1 the metre and type entries start at 0 until parsing fills them. In every
        // other case they repeat state, so a -2, a -1 or another status also shows in these
        // fields.
        map.put("RfidAllPaperMetres", state == 1 ? 0 : state);
        map.put("RfidUsedPaperMetres", state == 1 ? 0 : state);
        map.put("RfidConsumablesType", state == 1 ? 0 : state);
        map.put("RfidDefaultState", state);
        if (state != 1) {
            return map;
        }
        try {
            // Fields are read in order behind a moving index. Example: {1, 2, 0xAB, 0xCD, 1, 'X',
            // 0, 0x01, 0x2C, 0x00, 0x64, 3} gives UUID "ABCD", bar code "X", an empty batch
            // number, 300 total metres, 100 used metres and type 3.
            int index = 1;
            StringBuilder uuid = new StringBuilder();
            int uuidLength = data[index++];
            for (int i = 0; i < uuidLength; i++) {
                uuid.append(String.format("%02X", data[index++] & 0xFF));
            }
            map.put("RfidUuid", uuid.toString());
            int length = data[index++];
            map.put("RfidBarCode", new String(data, index, length, StandardCharsets.US_ASCII));
            index += length;
            length = data[index++];
            map.put("RfidBatchSerialNumber", new String(data, index, length, StandardCharsets.US_ASCII));
            index += length;
            map.put("RfidAllPaperMetres", ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF));
            map.put("RfidUsedPaperMetres", ((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF));
            map.put("RfidConsumablesType", data[index + 4] & 0xFF);
        } catch (IndexOutOfBoundsException e) {
            map.put("RfidDefaultState", -1);
        }
        return map;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return mRfidSuccessTimes;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        HashMap<String, Object> map = new HashMap<>(3);
        // This query is sent whether or not mRfidSuccessTimes is set. A reply of fewer than 5
        // bytes sets all three entries to -1. The reply {1, 0x00, 0x0A, 0x00, 0x08} gives state 1,
        // 10 reads and 8 successes.
        byte[] data = query(Constant.CMD_RFID_SUCCESS_TIMES, os, is, callback);
        boolean read = data != null && data.length >= 5;
        map.put("RfidDefaultState", read ? (int) data[0] : -1);
        map.put("RfidReadTotalNumber", read ? ((data[1] & 0xFF) << 8) | (data[2] & 0xFF) : -1);
        map.put("RfidReadSuccessNumber", read ? ((data[3] & 0xFF) << 8) | (data[4] & 0xFF) : -1);
        return map;
    }

    /**
     * 这些机型不支持一次读取全部信息
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        PrinterInfo info = new PrinterInfo();
        info.setIsSupportGetPrinterInfo(-2);
        return info;
    }

    /**
     * @return 形如 AA:BB:CC:DD:EE:FF 的地址
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        byte[] data = query(Constant.CMD_GET_BLUETOOTH_ADDRESS, os, is, callback);
        // Only a reply of exactly 6 bytes is formatted. Anything else, including a longer reply,
        // yields "-1".
        if (data == null || data.length != 6) {
            return "-1";
        }
        StringBuilder address = new StringBuilder();
        for (byte b : data) {
            // The separator goes before every byte except the first, which is recognised by the
            // builder still being empty. For example, {0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F} becomes
            // 0A:1B:2C:3D:4E:5F.
            address.append(address.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xFF));
        }
        return address.toString();
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -2;
    }
}
