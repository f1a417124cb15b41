/*
 * Implements the printer settings interface for one printer family: the supported setters clamp or
 * check any ranged argument and hand a single instruction to DataSend over the given streams,
 * while four settings are unsupported and return -2. A firmware upgrade runs on a separate
 * UpgradeThread, which chooses a block-check (XOR) transfer or a CRC transfer from the hardware
 * version. Both transfers send an upgrade-mode request, then loop: read a device reply naming the
 * next packet index, report progress, and send that packet or the final one, until a completion
 * frame, a timeout or a cancel. The static volatile isCancelUpdate flag and the field
 * mLastUpgradeProgress are shared between the caller's thread and the upgrade thread.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds no state besides mLastUpgradeProgress and the static cancel flag, so two upgrades started
 * on one instance would write the same progress field.
 */
public class D61PrinterInfoSetter implements PrinterInfoSetter {

    /**
     * Number of 50 ms polls spent waiting for any reply byte, so each wait lasts about 5 seconds
     * before it counts as a timeout.
     */
    public static final int TIME_OUT = 100;

    /**
     * setLabelType accepts only these two values, not the range between them: 1 always, and 5 only
     * on a printer type that passes the version check.
     */
    public static final int MIN_LABEL_TYPE = 1;

    public static final int MAX_LABEL_TYPE = 5;

    /**
     * Lowest printer type value, parsed as a number, at which label type 5 is accepted: 1.0 is
     * refused, while 1.1 or 1.2 pass.
     */
    public static final double ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION = 1.1;

    /**
     * These bounds clamp the density, shutdown time and speed levels; an out-of-range value is
     * moved to the nearest bound rather than rejected.
     */
    public static final int MIN_PRINT_DENSITY_LEVEL = 1;

    public static final int MAX_PRINT_DENSITY_LEVEL = 3;

    public static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;

    public static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    public static final int MIN_PRINT_SPEED_LEVEL = 1;

    public static final int MAX_PRINT_SPEED_LEVEL = 3;

    /**
     * Set by cancelUpdateFirmwareRequest and cleared at the start of every upgrade. Because it is
     * static, a cancel on any instance stops the transfer running on any other. The send loops
     * test it once per packet and return without any callback.
     */
    public static volatile boolean isCancelUpdate = false;

    /**
     * Last percentage passed to onUpgradeProgress, so a value is reported only when the whole
     * percent changes; reset to 0 by setUpdateFirmwareRequest and then written from the upgrade
     * thread.
     */
    public int mLastUpgradeProgress;

    @Override
    public int setPrinterReset(OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Passes false as the last argument, where every other setter passes true.
        return DataSend.printerResetSetterInstructionSend(mOutputStream, mInputStream,
                mCallback, false);
    }

    @Override
    public int setPrinterDensity(String mPrinterType, int label_density_level, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Out-of-range levels are clamped, not rejected: 7 becomes 3, and 0 or -2 becomes 1, so
        // the device always receives a level from 1 to 3.
        if (label_density_level > MAX_PRINT_DENSITY_LEVEL) {
            label_density_level = MAX_PRINT_DENSITY_LEVEL;
        }

        if (label_density_level < MIN_PRINT_DENSITY_LEVEL) {
            label_density_level = MIN_PRINT_DENSITY_LEVEL;
        }

        return DataSend.printerDensitySetterInstructionSend(label_density_level, mOutputStream, mInputStream, mCallback,
                true);
    }

    @Override
    public int setLabelType(int mType, String mPrinterType, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Only 1 and 5 pass; 2, 3 and 4 return -2 even though they lie between the two bounds.
        if (mType != MIN_LABEL_TYPE && mType != MAX_LABEL_TYPE) {
            return -2;
        }

        if (mType == MAX_LABEL_TYPE) {
            // mPrinterType is parsed as a decimal number here, so for type 5 a non-numeric string
            // throws NumberFormatException, and any value below 1.1 returns -2.
            if (Double.parseDouble(mPrinterType) < ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION) {
                return -2;
            }
        }

        return DataSend.printerLabelSetterInstructionSend(mType, mOutputStream, mInputStream,
                mCallback, true);
    }

    @Override
    public int setPrinterAutoShutDownTime(String mPrinterType, int shutdown_time, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Clamped to 1..4 in the same way as the density, so 9 is sent as 4.
        if (shutdown_time > MAX_AUTO_SHUT_DOWN_TIME_LEVEL) {
            shutdown_time = MAX_AUTO_SHUT_DOWN_TIME_LEVEL;
        }

        if (shutdown_time < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            shutdown_time = MIN_AUTO_SHUT_DOWN_TIME_LEVEL;
        }

        return DataSend.printerAutoShutDownTimeSetterInstructionSend(shutdown_time, mOutputStream,
                mInputStream, mCallback, true);
    }

    @Override
    public void setUpdateFirmwareRequest(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        // Progress is reset so a new upgrade reports from scratch. The method returns at once, and
        // every outcome arrives only through the callback on the new thread.
        mLastUpgradeProgress = 0;
        new UpgradeThread(mUpdateDeviceSoftWareVersion, mHardWareVersion, firmware, mCheckValue,
                mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback).start();
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only raises the flag. The upgrade thread notices it at its next packet check, so a
        // packet already being written or awaited (up to about 5 seconds) still finishes first.
        isCancelUpdate = true;
    }

    @Override
    public int setPrinterSpeed(String mPrinterType, int pos, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Clamped to 1..3, so 5 is sent as 3 and 0 as 1.
        if (pos > MAX_PRINT_SPEED_LEVEL) {
            pos = MAX_PRINT_SPEED_LEVEL;
        }

        if (pos < MIN_PRINT_SPEED_LEVEL) {
            pos = MIN_PRINT_SPEED_LEVEL;
        }

        return DataSend.printerSpeedSetterInstructionSend(pos, mOutputStream, mInputStream, mCallback,
                true);
    }

    @Override
    public int setPrinterLanguage(String varsion, int language, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        // Not supported for this printer: returns -2 without touching the streams, the same value
        // setLabelType returns for a rejected type.
        return -2;
    }

    @Override
    public int setPrintMode(String version, int mode, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        return -2;
    }

    @Override
    public int setPositioningCalibration(int model, String deviceVersion, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        return -2;
    }

    @Override
    public int setBluetoothDistributionNetwork(String wifi_name, String wifi_password, String deviceMacAddress, OutputStream mOutputStream, InputStream mInputStream, Callback mCallback) {
        return -2;
    }

    /**
     * Runs one upgrade off the caller's thread. It holds the arguments given to
     * setUpdateFirmwareRequest and passes them unchanged to setUpdateFirmwareRequestSync, so all
     * upgrade callbacks fire on this thread.
     */
    public class UpgradeThread extends Thread {

        public String mUpdateDeviceSoftWareVersion;

        public String mHardWareVersion;

        public byte[] firmware;

        public String mCheckValue;

        public OutputStream mOutputStream;

        public InputStream mInputStream;

        public UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        public UpgradeThread(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware,
                      String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
            this.mUpdateDeviceSoftWareVersion = mUpdateDeviceSoftWareVersion;
            this.mHardWareVersion = mHardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = mCheckValue;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
            this.mUpDateDeviceSoftWareCallback = mUpDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, firmware, mCheckValue,
                    mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }


    /**
     * 更新固件请求
     *
     * @param mUpdateDeviceSoftWareVersion 升级版本
     * @param mHardWareVersion             硬件版本
     * @param firmware                     固件
     * @param mCheckValue                  循环冗余校验码
     * @param mOutputStream                输出流
     * @param mInputStream                 输入流
     * @param mUpDateDeviceSoftWareCallback                 更新回调
     */
    private void setUpdateFirmwareRequestSync(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        // Cleared here, on the upgrade thread, so a cancel left over from an earlier upgrade does
        // not stop this one; a cancel issued after start() but before this line runs is
        // overwritten and lost.
        isCancelUpdate = false;
        // Problems found before any byte goes to the device, such as null firmware or no request
        // instruction, are reported as code 4.
        if (firmware == null) {
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        byte[] requestInstruction = DataGenerator.generateUpdateFirmwareInstruction(mUpdateDeviceSoftWareVersion);
        if (requestInstruction == null) {
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }
        //判断使用块效验还是循环冗余效验
        if (Double.parseDouble(mHardWareVersion) >= 2.0) {
            if (mCheckValue == null || mCheckValue.isEmpty()) {
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                return;
            }
            setUpdateFirmwareRequestWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, requestInstruction);
        } else {
            setUpdateFirmwareRequestWithBlockCheckCharacter(mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, requestInstruction);
        }
    }

    /**
     * 使用块效验升级打印机
     */
    private void setUpdateFirmwareRequestWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] requestInstruction) {
        // The block-check path tests for a cancel before sending the mode request; the CRC path
        // does not.
        if (isCancelUpdate) return;
        byte[] catchInstruction;
        // Sends the upgrade-mode request and keeps the reply buffer. That same buffer is reused
        // for every later read in the transfer, so its length bounds the size of each reply.
        catchInstruction = DataSend.updateDeviceSoftwareVersionInstructionSend(requestInstruction, mOutputStream, mInputStream);
        // Reply frame 0 means the device entered upgrade mode and frame 1 that it refuses (code
        // 5); any other reply gives code 6.
        if (DataCheck.isContainData(catchInstruction, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            //设置升级模式，可以发送数据
            sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, catchInstruction);
        } else if (DataCheck.isContainData(catchInstruction, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            //设置设配无法升级
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            //设置设备升级模式失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * 使用块效验开始发送固件信息
     */
    private void sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] catchInstruction) {
        // Total firmware length. The packet index the device reports is turned into a byte offset
        // and compared with this value to choose a normal or a final packet.
        int zeroToTextLengthFlag = firmware.length;
        boolean isSet = false;
        //进入升级模式，准备发送升级数据
        try {
            DataSend.clearCatchStream(mInputStream, catchInstruction);
            // After entering upgrade mode, the device is expected to send its first packet request
            // on its own; this waits up to about 5 seconds for any byte before reading it.
            for (int i = 0; i < TIME_OUT; i++) {
                if (mInputStream.available() > 0) {
                    isSet = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            //获取进入升级模式的读取返回流失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            return;
        }
        if (isSet) {
            try {
                // This first reply names the first packet to send and is the input for the loop
                // below.
                mInputStream.read(catchInstruction);
            } catch (IOException e) {
                //获取进入升级模式的读取返回流失败
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
        } else {
            //获取进入升级模式的读取返回流失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            return;
        }

        //记录升级索引
        int idx = 0;
        //标识升级是否完毕
        boolean msg = true;


        // Each pass decodes the last reply, sends the packet it asks for, and waits for the next
        // reply. Decoder result 0 sends a normal packet and keeps looping; 1 sends the final
        // packet and ends on a success or fail frame; -1, a reply that fails decoding, ends the
        // loop with idx 3.
        while (msg) {
            //主动停止升级
            if (isCancelUpdate) return;
            try {
                idx = this.updateFirmwareRequestProcessingWithBBC(catchInstruction, zeroToTextLengthFlag, mUpDateDeviceSoftWareCallback);
                if (idx == 0) {
                    // The generator takes the reply, which holds the requested index, together
                    // with the firmware and builds the frame; the List<Byte> is unboxed into a
                    // byte array for the single write.
                    List<Byte> sendMsgList = DataGenerator.generateSendInstructionWithBbc(catchInstruction, 0,
                            firmware, zeroToTextLengthFlag);
                    int size = sendMsgList.size();
                    byte[] sendMsg = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendMsg[i] = sendMsgList.get(i);

                    }
                    boolean is = false;
                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                    mOutputStream.write(sendMsg);

                    for (int i = 0; i < TIME_OUT; i++) {
                        if (mInputStream.available() > 0) {
                            is = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the device falls silent after a normal packet, the loop ends with idx
                    // still 0, which is then reported as code 6.
                    if (is) {
                        mInputStream.read(catchInstruction);
                    } else {
                        msg = false;
                    }
                } else if (idx == 1) {
                    // Final-packet mode, chosen once the requested offset reaches the firmware
                    // length.
                    List<Byte> sendMsgList = DataGenerator.generateSendInstructionWithBbc(catchInstruction, 1,
                            firmware, zeroToTextLengthFlag);
                    int size = sendMsgList.size();
                    byte[] sendMsg = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendMsg[i] = sendMsgList.get(i);

                    }
                    boolean is = false;
                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                    mOutputStream.write(sendMsg);
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (mInputStream.available() > 0) {
                            is = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is) {
                        mInputStream.read(catchInstruction);
                        // A reply that matches neither completion frame leaves msg true, so the
                        // loop runs again and decodes that reply as a new packet request.
                        if (DataCheck.isContainData(catchInstruction, Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS)) {
                            idx = 1;
                            msg = false;
                        } else if (DataCheck.isContainData(catchInstruction, Constant.UPDATE_DATA_SEND_COMPLETE_FAIL)) {
                            idx = 4;
                            msg = false;
                        }
                    } else {
                        msg = false;
                        idx = 3;
                    }
                } else {
                    msg = false;
                    idx = 3;
                }
            } catch (IOException e) {
                //发送升级数据时，获取流失败
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
        }

        // Only idx 1 counts as success. An end value of 0 (silence after a normal packet), 3
        // (timeout or undecodable reply) or 4 (fail frame) gives code 6.
        if (idx == 1) {
            mUpDateDeviceSoftWareCallback.onUpgradeSuccess();
        } else if (idx == 2) {
            return;
        } else {
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * 使用CyclicRedundancyCheck升级
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] requestInstruction) {
        byte[] catchInstruction;
        // Same mode handshake and reply codes as the block-check path, without a cancel check
        // before it.
        catchInstruction = DataSend.updateDeviceSoftwareVersionInstructionSend(requestInstruction, mOutputStream, mInputStream);
        if (DataCheck.isContainData(catchInstruction, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            //设置升级模式，可以发送数据
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, catchInstruction);
        } else if (DataCheck.isContainData(catchInstruction, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            //设置设配无法升级
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            //设置设备升级模式失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    /**
     * 使用CyclicRedundancyCheck开始发送固件信息
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] catchInstruction) {
        byte[] expectedInstruction;
        int zeroToTextLengthFlag = firmware.length;
        // The caller's check value must equal the CRC computed over the firmware, ignoring case,
        // so "ab12" matches "AB12". A mismatch reports code 4 before any firmware byte is sent,
        // although the mode request has already gone out.
        String crcValue = DataGenerator.generateCyclicRedundancyCheckValue(firmware);
        if (!mCheckValue.equalsIgnoreCase(crcValue)) {
            //传输固件遇到问题
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }

        boolean isSet = false;
        //进入升级模式，准备发送升级数据
        try {
            // Waits up to about 5 seconds for the device's first reply after it enters upgrade
            // mode.
            DataSend.clearCatchStream(mInputStream, catchInstruction);
            int i = 0;
            for (; i < TIME_OUT; i++) {
                if (mInputStream.available() > 0) {
                    isSet = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!isSet) {
                //获取进入升级模式的读取返回流失败
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
            mInputStream.read(catchInstruction);
            //校验设备是否请求CRC校验码
            expectedInstruction = DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC);
            if (DataCheck.isContainData(catchInstruction, expectedInstruction)) {
                DataSend.clearCatchStream(mInputStream, catchInstruction);
                //设置CyclicRedundancyCheck校验码
                byte[] crcInstruction = DataGenerator.generateCyclicRedundancyCheckSendInstruction(mCheckValue);
                mOutputStream.write(crcInstruction);
                DataSend.clearCatchStream(mInputStream, catchInstruction);
                boolean is = false;
                // The same 100 polls of 50 ms that TIME_OUT gives the other waits.
                for (i = 0; i < 100; i++) {
                    if (mInputStream.available() > 0) {
                        is = true;
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!is) {
                    //设置设备升级模式失败
                    mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    return;
                }
                mInputStream.read(catchInstruction);
            } else {
                //设置设备升级模式失败
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
        } catch (IOException e) {
            //获取进入升级模式的读取返回流失败
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            return;
        }

        //记录升级索引
        int idx = 0;
        //标识升级是否完毕
        boolean msg = true;


        // Same loop as the block-check transfer, except that replies are decoded with the CRC
        // check and packets are built with generateSendInstructionWithCrc.
        while (msg) {
            //主动停止升级
            if (isCancelUpdate) return;
            try {
                idx = this.updateFirmwareRequestProcessingWithCRC(catchInstruction, zeroToTextLengthFlag, mUpDateDeviceSoftWareCallback);
                if (idx == 0) {
                    List<Byte> sendMsgList = DataGenerator.generateSendInstructionWithCrc(catchInstruction, 0,
                            firmware, zeroToTextLengthFlag);
                    int size = sendMsgList.size();
                    byte[] sendMsg = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendMsg[i] = sendMsgList.get(i);

                    }
                    boolean is = false;
                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                    mOutputStream.write(sendMsg);

                    for (int i = 0; i < TIME_OUT; i++) {
                        if (mInputStream.available() > 0) {
                            is = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is) {
                        mInputStream.read(catchInstruction);
                    } else {
                        msg = false;
                    }
                } else if (idx == 1) {
                    List<Byte> sendMsgList = DataGenerator.generateSendInstructionWithCrc(catchInstruction, 1,
                            firmware, zeroToTextLengthFlag);
                    int size = sendMsgList.size();
                    byte[] sendMsg = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendMsg[i] = sendMsgList.get(i);

                    }
                    boolean is = false;
                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                    mOutputStream.write(sendMsg);
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (mInputStream.available() > 0) {
                            is = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is) {
                        mInputStream.read(catchInstruction);
                        // On the success frame a confirmation frame is written back before the
                        // loop ends; continue goes straight to the loop test, which is now false.
                        expectedInstruction = DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC);
                        if (DataCheck.isContainData(catchInstruction, expectedInstruction)) {
                            idx = 1;

                            DataSend.clearCatchStream(mInputStream, catchInstruction);
                            mOutputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                            msg = false;
                            continue;
                        }
                        // A fail frame ends the loop with idx 4. Any other reply keeps looping and
                        // is decoded as a new request, as in the block-check path.
                        expectedInstruction = DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC);
                        if (DataCheck.isContainData(catchInstruction, expectedInstruction)) {
                            idx = 4;
                            msg = false;
                        }
                    } else {
                        msg = false;
                        idx = 3;
                    }
                } else {
                    msg = false;
                    idx = 3;
                }
            } catch (IOException e) {
                //发送升级数据时，获取流失败
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }


        }

        // Same outcome mapping as the block-check transfer: only idx 1 reports success, and 0, 3
        // or 4 give code 6.
        if (idx == 1) {
            mUpDateDeviceSoftWareCallback.onUpgradeSuccess();
        } else if (idx == 2) {
            return;
        } else {
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }

    }

    /**
     * 使用BBC升级处理不同的返回数据
     *
     * @param source 返回数据
     * @return 0发送包  1完成 -1不处理
     */
    private int updateFirmwareRequestProcessingWithBBC(byte[] source, int totalTextLength, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        // source must hold at least 10 bytes, or the indexing throws. Only a frame with the fixed
        // bytes at positions 0 to 2 and 8 to 9 is decoded; any other frame returns -1.
        if (source[0] != (byte) 0x55
                || source[1] != (byte) 0x55
                || source[2] != (byte) 0x9A
                || source[8] != (byte) 0xAA
                || source[9] != (byte) 0xAA) {
            return -1;
        }
        // Byte 7 must equal the XOR of bytes 2 to 6. For example, bytes 2 to 6 of 0x9A, 0x00,
        // 0x05, 0x00, 0x00 need a byte 7 of 0x9F.
        byte bbc_code = (byte) (source[2] ^ source[3] ^ source[4] ^ source[5] ^ source[6]);
        if (source[7] != bbc_code) {
            return -1;
        }

        // Bytes 3 and 4 form a high-byte-first packet index, and each packet covers 200 bytes, so
        // index times 200 is the offset the device asks for. Example: bytes 0x00 and 0x05 give
        // index 5 and offset 1000; with 4000 bytes of firmware that is 0.25, reported as 25.
        int i = ByteUtil.byte2int(source[3]);
        int j = ByteUtil.byte2int(source[4]);
        int k = i * 256 + j;
        int packByte = 200;
        k *= packByte;
        double d = k / (double) totalTextLength;
        DecimalFormat df = new DecimalFormat("#.00");
        df.format(d);

        double percent = d * 100;
        int percen = (int) percent;
        // Reported only when the whole percent changes, so several replies that fall within the
        // same percent produce a single callback.
        if (mLastUpgradeProgress != percen) {
            mLastUpgradeProgress = percen;
            mUpDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
        }


        // An offset below the length asks for a normal packet (0). An offset at or past it, such
        // as index 20 with 4000 bytes, asks for the final packet (1).
        if (k < totalTextLength) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 使用CRC升级处理不同的返回数据
     *
     * @param source 返回数据
     * @return 0发送包  1完成 -1不处理
     */
    private int updateFirmwareRequestProcessingWithCRC(byte[] source, int totalTextLength, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
        // The CRC frame is longer: bytes 2 to 6 go to the CRC generator, whose first four bytes
        // must equal bytes 7 to 10, and the fixed tail sits at 11 to 12, so source needs at least
        // 13 bytes.
        byte[] idx = {
                source[2], source[3], source[4], source[5],
                source[6]
        };

        byte[] crc_code = DataGenerator.generateCyclicRedundancyCheckInstruction(idx);
        if (source[0] != (byte) 0x55
                || source[1] != (byte) 0x55
                || source[2] != (byte) 0x9A
                || source[11] != (byte) 0xAA
                || source[12] != (byte) 0xAA) {
            return -1;
        }

        if (source[7] != crc_code[0]
                || source[8] != crc_code[1]
                || source[9] != crc_code[2]
                || source[10] != crc_code[3]) {
            return -1;
        }

        // Same index-to-offset arithmetic, progress reporting and 0 or 1 choice as the block-check
        // decoder.
        int i = ByteUtil.byte2int(source[3]);
        int j = ByteUtil.byte2int(source[4]);
        int k = i * 256 + j;
        int packByte = 200;
        k *= packByte;
        double d = k / (double) totalTextLength;
        DecimalFormat df = new DecimalFormat("#.00");
        df.format(d);

        double percent = d * 100;
        int percen = (int) percent;
        if (mLastUpgradeProgress != percen) {
            mLastUpgradeProgress = percen;
            mUpDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
        }


        if (k < totalTextLength) {
            return 0;
        } else {
            return 1;
        }
    }


}
