/*
 * Applies printer settings for one printer family and runs a firmware upgrade over a pair of
 * streams. Density is clamped and language is range-checked, and both are then handed to DataSend.
 * Label type is forwarded only for one value, and the remaining setters return -2 without I/O.
 * setUpdateFirmwareRequest resets progress and starts an UpgradeThread, whose run calls the
 * synchronous method. That method checks its inputs, sends the upgrade instruction, performs a CRC
 * handshake, and then answers 13-byte device requests with firmware chunks until the device
 * finishes, fails, or the upgrade is cancelled. Results arrive only through callback codes, and
 * the static volatile isCancelUpdate is shared by every instance.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

public class P1PrinterInfoSetter implements PrinterInfoSetter {
    /**
     * Last percentage passed to onUpgradeProgress, compared before each callback so an unchanged
     * value is not reported twice; it is reset to 0 for each upgrade request.
     */
    public int mLastUpgradeProgress;
    /**
     * Count of 50 ms polls in every wait loop, so each wait for device data lasts roughly 5
     * seconds before the code gives up.
     */
    public static final int TIME_OUT = 100;
    /**
     * Set from any thread by cancelUpdateFirmwareRequest and read by the request loop; being
     * static, a cancel reaches an upgrade started by any instance, and each synchronous run clears
     * it first.
     */
    public static volatile boolean isCancelUpdate = false;
    public static final double ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION = 1.11;
    public static final int MIN_LABEL_TYPE = 1;
    public static final int MAX_LABEL_TYPE = 1;
    /**
     * Inclusive range for setPrinterLanguage; values outside it are rejected, not clamped.
     */
    public static final int MIN_LANGUAGE_TYPE = 1;
    public static final int MAX_LANGUAGE_TYPE = 2;
    /**
     * Inclusive range used to clamp density before sending.
     */
    public static final int MIN_PRINT_DENSITY_LEVEL = 1;
    public static final int MAX_PRINT_DENSITY_LEVEL = 5;
    public static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    public static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    @Override
    public int setPrinterAutoShutDownTime(String version, int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns -2 without touching the streams, the same code other setters use for rejected
        // input.
        return -2;
    }

    @Override
    public int setPrinterDensity(String version, int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Clamps instead of rejecting, e.g. level 7 is sent as 5 and level 0 as 1; the DataSend
        // result is returned as is.
        if (level > MAX_PRINT_DENSITY_LEVEL) {
            level = MAX_PRINT_DENSITY_LEVEL;
        }
        if (level < MIN_PRINT_DENSITY_LEVEL) {
            level = MIN_PRINT_DENSITY_LEVEL;
        }
        return DataSend.printerDensitySetterInstructionSend(level, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(String version, int selectedPosition, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterLanguage(String version, int selectedPosition, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (selectedPosition > MAX_LANGUAGE_TYPE) {
            return -2;
        }
        if (selectedPosition < MIN_LANGUAGE_TYPE) {
            return -2;
        }
        // The boolean from DataSend becomes 0 on success and -1 on failure; -2 is kept for
        // out-of-range positions.
        return DataSend.printerLanguageSetterInstructionSend(selectedPosition, outputStream, inputStream, callback, false) ? 0 : -1;
    }

    @Override
    public int setPrintMode(String version, int printMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setLabelType(int selectedPosition, String version, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only position 6 reaches the printer; every other value returns -2 with no I/O.
        if (selectedPosition == 6) {
            return DataSend.printerLabelSetterInstructionSend(selectedPosition, outputStream, inputStream, callback, false);
        } else {
            return -2;
        }
    }

    @Override
    public int setPositioningCalibration(int calligraphyLabelType, String version, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public void setUpdateFirmwareRequest(String model, String version, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // Cleared before the thread starts so a percentage left from an earlier upgrade cannot
        // suppress the first report of this one.
        mLastUpgradeProgress = 0;
        // The call returns at once and every outcome is reported from the new thread; the model
        // argument fills the field that run later passes to the synchronous method as its model.
        Thread upgradeThread = new UpgradeThread(model, version, firmware, checkValue, outputStream, inputStream, callback);
        upgradeThread.start();
    }

    private void setUpdateFirmwareRequestSync(String model, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // Clearing the flag here means a cancel issued before this run began is ignored.
        isCancelUpdate = false;
        // Code 4 covers null firmware, a null upgrade instruction and a missing check value, all
        // detected before anything is written.
        if (firmware == null) {
            callback.onUpdateAbnormal(4);
            return;
        }

        byte[] updateDeviceSoftWareDate = DataGenerator.generateUpdateFirmwareInstruction(model);
        if (updateDeviceSoftWareDate == null) {
            callback.onUpdateAbnormal(4);
            return;
        }

        if (checkValue == null || checkValue.isEmpty()) {
            callback.onUpdateAbnormal(4);
        } else {
            setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, callback, firmware, updateDeviceSoftWareDate);
        }
    }

    /**
     * Carries the request arguments so the blocking upgrade runs off the caller's thread; run only
     * forwards them.
     */
    public class UpgradeThread extends Thread {

        public final String mUpdateDeviceSoftWareVersion;
        public final String mHardWareVersion;
        public final String mCheckValue;
        public byte[] firmware;
        public final OutputStream mOutputStream;
        public final InputStream mInputStream;
        public final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        public UpgradeThread(String updateDeviceSoftWareVersion, String hardWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback updateDeviceSoftWareCallback) {
            this.mUpdateDeviceSoftWareVersion = updateDeviceSoftWareVersion;
            this.mHardWareVersion = hardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = checkValue;
            this.mOutputStream = outputStream;
            this.mInputStream = inputStream;
            this.mUpDateDeviceSoftWareCallback = updateDeviceSoftWareCallback;
        }


        @Override
        public void run() {
            // The thread was built without a Runnable, so Thread.run does nothing here.
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback, byte[] firmware, byte[] updateFirmwareInstruction) {
        // The reply decides the path: a match for check 0 continues, a match for check 1 reports
        // 5, anything else reports 6. The reply buffer is then reused for every later read, so it
        // must hold at least 13 bytes or readFully throws.
        byte[] responseData = DataSend.updateDeviceSoftwareVersionInstructionSend(updateFirmwareInstruction, outputStream, inputStream);
        if (DataCheck.isContainData(responseData, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, callback, firmware, responseData);
        } else if (DataCheck.isContainData(responseData, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            callback.onUpdateAbnormal(5);
        } else {
            callback.onUpdateAbnormal(6);
        }
    }

    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback, byte[] firmware, byte[] responseData) {
        int dataLength = firmware.length;
        // The CRC over the whole firmware must equal checkValue, ignoring case; a mismatch reports
        // 9 before any upgrade data is sent.
        boolean isPass = checkValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware));
        if (!isPass) {
            callback.onUpdateAbnormal(9);
            return;
        }
        // 检测心跳返回
        boolean receiveSuccess = false;
        try {
            // 清空指令流未读取数据
            DataSend.clearCatchStream(inputStream, responseData);
            // Polls up to TIME_OUT times at 50 ms; an interrupt is only printed and polling goes
            // on, so interrupting the thread does not end the wait.
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    receiveSuccess = true;
                    break;
                } else {
                    // 延时等待数据接收
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (receiveSuccess) {
                // A single read may return fewer bytes than the buffer; the pattern check runs on
                // whatever arrived, and a miss reports 4.
                inputStream.read(responseData);// 心跳约定值返回判断
                boolean checkResult = DataCheck.isContainData(responseData, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC));
                if (!checkResult) {
                    callback.onUpdateAbnormal(4);
                    return;
                }
                // 发送固件校验值
                DataSend.clearCatchStream(inputStream, responseData);
                // The device is expected to reply to the check value with its first data request.
                outputStream.write(DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue));
                receiveSuccess = false;
            } else {
                callback.onUpdateAbnormal(6);
                return;
            }
            //等待数据接收
            DataSend.clearCatchStream(inputStream, responseData);
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    receiveSuccess = true;
                    break;
                } else {
                    // 延时等待数据接收
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (receiveSuccess) {
                // 0 means running, 1 means device confirmed completion, 2 means cancelled, 3 means
                // a malformed request and 4 means the device reported failure.
                int processState = 0;
                // A device request is 13 bytes, which may arrive in pieces.
                new DataInputStream(inputStream).readFully(responseData, 0, 13);
                // Each pass handles the 13-byte request now in the buffer, then waits for and
                // reads the next one unless the state ended the loop.
                while (true) {
                    // 终止传输
                    if (isCancelUpdate) {
                        // Cancellation exits the loop and, through state 2, returns without any
                        // callback, so the caller hears nothing further.
                        processState = 2;
                        break;
                    }
                    //指令处理
                    int updateFirmwareOrderState = updateFirmwareRequestProcessingWithCrc(responseData, dataLength, callback);
                    // 0 means more data is due and a chunk is sent with flag 0; 1 means the
                    // requested offset reaches the end, so the final chunk is sent with flag 1 and
                    // completion is awaited.
                    if (updateFirmwareOrderState == 0) {
                        // The generator returns boxed bytes, so they are copied into an array for
                        // one write.
                        List<Byte> updateFirmwareInstructionList = DataGenerator.generateSendInstructionWithCrc(responseData, 0, firmware, dataLength);
                        int length = updateFirmwareInstructionList.size();
                        byte[] updateFirmwareInstruction = new byte[length];
                        for (int i = 0; i < length; i++) {
                            updateFirmwareInstruction[i] = updateFirmwareInstructionList.get(i);
                        }
                        //清空指令流未读取数据
                        DataSend.clearCatchStream(inputStream, responseData);
                        outputStream.write(updateFirmwareInstruction);
                    } else if (updateFirmwareOrderState == 1) {
                        List<Byte> updateFirmwareInstructionList = DataGenerator.generateSendInstructionWithCrc(responseData, 1, firmware, dataLength);
                        int length = updateFirmwareInstructionList.size();
                        byte[] updateFirmwareInstruction = new byte[length];
                        for (int i = 0; i < length; i++) {
                            updateFirmwareInstruction[i] = updateFirmwareInstructionList.get(i);
                        }
                        //清空指令流未读取数据
                        DataSend.clearCatchStream(inputStream, responseData);
                        outputStream.write(updateFirmwareInstruction);
                        // Reused to track whether the completion reply shows up within the poll
                        // window.
                        receiveSuccess = false;
                        // 发送数据处理
                        for (int i = 0; i < TIME_OUT; i++) {
                            if (inputStream.available() > 0) {
                                receiveSuccess = true;
                                break;
                            } else {
                                // 延时等待数据接收
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (receiveSuccess) {
                            // If neither the success nor the failure pattern is found, continue
                            // reprocesses the buffer, which now holds these bytes, as a request
                            // without reading again.
                            inputStream.read(responseData);
                            boolean sendComplete = DataCheck.isContainData(responseData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC));
                            if (sendComplete) {
                                //清空指令流未读取数据
                                DataSend.clearCatchStream(inputStream, responseData);
                                // The receipt confirmation is written before success is recorded,
                                // so the device learns the upgrade was accepted before
                                // onUpgradeSuccess fires.
                                outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                processState = 1;
                            } else {
                                boolean sendFailed = DataCheck.isContainData(responseData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC));
                                if (sendFailed) {
                                    processState = 4;
                                } else {
                                    // 未收到结束应答时直接重新处理已读取的数据
                                    continue;
                                }
                            }
                        } else {
                            callback.onUpdateAbnormal(6);
                            return;
                        }
                    } else if (updateFirmwareOrderState == -1) {
                        // A request failing the frame or CRC test stops the upgrade; it ends up as
                        // code 6.
                        processState = 3;
                    }

                    // Only state 0 falls through to wait for the next request; state 2 has already
                    // left the loop.
                    if (processState == 1 || processState == 3 || processState == 4) {
                        break;
                    }
                    receiveSuccess = false;
                    // 延时等待数据接收
                    for (int i = 0; i < TIME_OUT; i++) {
                        if (inputStream.available() > 0) {
                            receiveSuccess = true;
                            break;
                        } else {
                            // 延时等待数据接收
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (receiveSuccess) {
                        // readFully blocks until all 13 bytes arrive; end of stream throws
                        // EOFException, which the outer catch turns into code 6.
                        new DataInputStream(inputStream).readFully(responseData, 0, 13);
                    } else {
                        callback.onUpdateAbnormal(6);
                        return;
                    }

                }
                // Success fires only on state 1, cancel stays silent, and states 3 and 4 both
                // report 6.
                if (processState == 1) {
                    callback.onUpgradeSuccess();
                } else if (processState == 2) {
                    return;
                } else {
                    callback.onUpdateAbnormal(6);
                }
            } else {
                callback.onUpdateAbnormal(6);
            }
        } catch (IOException e) {
            // Any stream failure during the handshake or transfer is reported as 6.
            callback.onUpdateAbnormal(6);
        }
    }

    /**
     * Returns -1 for an invalid request, 0 while the requested offset is before the end of the
     * firmware and 1 once it is not, and reports progress as a side effect. A valid frame has 0x55
     * 0x55 0x9A at the start, 0xAA 0xAA at bytes 11 and 12, and bytes 7 to 10 equal to the first
     * four bytes of the CRC instruction built from bytes 2 to 6.
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] realResultData, int dataLength, UpDateDeviceSoftWareCallback callback) {
        int i = -1;
        int j = 7;
        //校验数据参数
        byte[] checkData = {realResultData[2], realResultData[3], realResultData[4], realResultData[5], realResultData[6]};
        // This array needs at least four bytes, since bytes 7 to 10 are compared against its
        // indexes 0 to 3.
        byte[] checkInstruction = DataGenerator.generateCyclicRedundancyCheckInstruction(checkData);
        if (realResultData[0] == 0x55 && realResultData[1] == 0x55 && realResultData[2] == ((byte) 0x9A) && realResultData[11] == ((byte) 0xAA) && realResultData[12] == ((byte) 0xAA)) {
            // The first mismatch returns -1 before any progress is computed.
            while (j < 11) {
                if (realResultData[j] == checkInstruction[j - 7]) {
                    j++;
                } else {
                    return i;
                }
            }
            // 计数通信的位置和当前的进度
            int byteStart = ByteUtil.byte2int(realResultData[3]) * 256 + ByteUtil.byte2int(realResultData[4]);
            // 这里算出是多少bytes,而不是packets
            int sendProgress = byteStart * 200;
            double fileProgress = (double) sendProgress / dataLength;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(fileProgress);
            // The cast truncates, e.g. 0.257 becomes 25.
            int currentProgress = (int) (fileProgress * 100);
            if (mLastUpgradeProgress != currentProgress) {
                mLastUpgradeProgress = currentProgress;
                //在这里回调更新进度
                callback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            if (sendProgress < dataLength) {
                i = 0;
            } else {
                i = 1;
            }
        }
        return i;
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only the flag is set; the loop checks it at the top of each pass, so a cancel made
        // during a wait takes effect after the next request is read.
        isCancelUpdate = true;
    }

    @Override
    public int setBluetoothDistributionNetwork(String model, String wifiName, String wifiPassword, OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Like the other unsupported setters, returns -2 without using the streams.
        return -2;
    }
}
