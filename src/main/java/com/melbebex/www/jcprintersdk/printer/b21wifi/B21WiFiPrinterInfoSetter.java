/*
 * Applies settings to a Wi-Fi connected label printer and runs its firmware upgrade exchange. Most
 * setters first ask DataSendWiFi whether the printer is busy, then send one instruction and map
 * the boolean outcome to 0 or -1, while unsupported settings return -2 without touching the
 * streams. For upgrades, UpgradeThread calls the synchronous path, which parses the file, sends
 * the upgrade command, answers the printer's checksum request and then sends chunks as each
 * printer reply names its position, until the printer reports completion. The static
 * isCancelUpdate flag links cancelUpdateFirmwareRequest to that loop, and every outcome the
 * upgrade path reports also sets the HeartBeatConstant beat flag to true.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataGeneratorWifi;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

public class B21WiFiPrinterInfoSetter implements PrinterInfoSetter {
    /**
     * Valid label types run from MIN_LABEL_TYPE to MAX_LABEL_TYPE inclusive, except
     * NO_SUPPORT_LABEL_TYPE, which setLabelType rejects with -2 before any stream traffic.
     */
    public static final int MIN_LABEL_TYPE = 1;
    public static final int MAX_LABEL_TYPE = 5;
    public static final int NO_SUPPORT_LABEL_TYPE = 4;

    /**
     * Density levels outside this range are clamped rather than rejected, so 9 is sent as 5 and -4
     * is sent as -2.
     */
    public static final int MIN_PRINT_DENSITY_LEVEL = -2;
    public static final int MAX_PRINT_DENSITY_LEVEL = 5;

    /**
     * Auto shutdown levels are clamped the same way, so 0 is sent as 1 and 6 is sent as 4.
     */
    public static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    public static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    public static final int TIME_OUT = 100;

    /**
     * @param labelType     标签类型
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return 0:设置成功
     * -1:设置失败
     * -2:参数错误
     * -3:打印机忙
     */
    @Override
    public int setLabelType(int labelType, String deviceAddress, OutputStream writeStream, InputStream readStream, Callback callback) {
        //判断是否支持此标签类型
        if (labelType == NO_SUPPORT_LABEL_TYPE) {
            // The unsupported type is rejected before the busy query, so the printer sees no
            // traffic for it.
            return -2;
        }
        //查询是否为忙
        int resultCode = DataSendWiFi.queryPrinterIsBusyInstructionSend(writeStream, readStream, callback, false);
        // Only -3 (busy) and -1 (query failed) stop the call; any other code from the busy query
        // lets the setting go ahead.
        if (resultCode == -3 || resultCode == -1) {
            return resultCode;
        }
        // The range is checked only after the busy query, so an out-of-range type such as 7 still
        // costs one round trip before -2 comes back.
        if (labelType > MAX_LABEL_TYPE) {
            return -2;
        } else if (labelType < MIN_LABEL_TYPE) {
            return -2;
        } else {
            // A true result from the send becomes 0 and a false one becomes -1, matching the
            // documented return codes.
            return DataSendWiFi.printerLabelSetterInstructionSend(labelType, writeStream, readStream, callback, false) ? 0 : -1;
        }
    }

    /**
     * @param labelType     标签类型
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return 0:设置成功
     * -1:设置失败
     * -3:打印机忙
     */
    @Override
    public int setPositioningCalibration(int labelType, String deviceAddress, OutputStream writeStream, InputStream readStream, Callback callback) {
        // Busy handling here matches the other setters.
        int resultCode = DataSendWiFi.queryPrinterIsBusyInstructionSend(writeStream, readStream, callback, false);
        if (resultCode == -3 || resultCode == -1) {
            return resultCode;
        }
        // The calibration send takes no callback or flag, and labelType is passed through with no
        // range check, unlike setLabelType.
        return DataSendWiFi.printerLabelPositioningCalibrationSetterInstructionSend(labelType, writeStream, readStream) ? 0 : -1;
    }

    /**
     * @param deviceAddress   蓝牙设备地址
     * @param levelOfDensity  打印机热墨盒浓度设置
     * @param outputStream    输出流
     * @param inputStream     输入流
     * @param printerCallback 回调接口
     * @return 0:设置成功
     * -1:设置失败
     * -3:打印机忙
     */
    @Override
    public int setPrinterDensity(String deviceAddress, int levelOfDensity, OutputStream outputStream, InputStream inputStream, Callback printerCallback) {
        //查询是否为忙
        int resultCode = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, printerCallback, false);
        if (resultCode == -3 || resultCode == -1) {
            return resultCode;
        }

        // Clamping happens after the busy check, so a busy printer returns -3 whatever level was
        // asked for.
        if (levelOfDensity > MAX_PRINT_DENSITY_LEVEL) {
            levelOfDensity = MAX_PRINT_DENSITY_LEVEL;
        }

        if (levelOfDensity < MIN_PRINT_DENSITY_LEVEL) {
            levelOfDensity = MIN_PRINT_DENSITY_LEVEL;
        }

        // The clamped level is what reaches the printer; the caller is not told when its value was
        // changed.
        return DataSendWiFi.printerDensitySetterInstructionSend(levelOfDensity, outputStream, inputStream, printerCallback, false) ? 0 : -1;
    }

    /**
     * @param deviceAddress     蓝牙设备地址
     * @param printerAutoOffset 打印机自动关机时间
     * @param writeStream       输出流
     * @param readStream        输入流
     * @param callback          回调接口
     * @return 0:设置成功
     * -1:设置失败
     * -3:打印机忙
     */
    @Override
    public int setPrinterAutoShutDownTime(String deviceAddress, int printerAutoOffset, OutputStream writeStream, InputStream readStream, Callback callback) {
        //查询是否为忙
        int resultCode = DataSendWiFi.queryPrinterIsBusyInstructionSend(writeStream, readStream, callback, false);
        if (resultCode == -3 || resultCode == -1) {
            return resultCode;
        }

        // A busy or failed query returns before clamping, as in setPrinterDensity.
        if (printerAutoOffset > MAX_AUTO_SHUT_DOWN_TIME_LEVEL) {
            printerAutoOffset = MAX_AUTO_SHUT_DOWN_TIME_LEVEL;
        }

        if (printerAutoOffset < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            printerAutoOffset = MIN_AUTO_SHUT_DOWN_TIME_LEVEL;
        }
        return DataSendWiFi.printerAutoShutDownTimeSetterInstructionSend(printerAutoOffset, writeStream, readStream, callback, false) ? 0 : -1;
    }

    /**
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return 0:设置成功
     * -1:设置失败
     * -3:打印机忙
     */
    @Override
    public int setPrinterReset(OutputStream writeStream, InputStream readStream, Callback callback) {
        //查询是否为忙
        int resultCode = DataSendWiFi.queryPrinterIsBusyInstructionSend(writeStream, readStream, callback, false);
        if (resultCode == -3 || resultCode == -1) {
            return resultCode;
        }
        // Reset follows the same pattern: busy query first, then one instruction whose success
        // becomes 0 or -1.
        return DataSendWiFi.printerResetSetterInstructionSend(writeStream, readStream, callback, false) ? 0 : -1;
    }

    /**
     * @param modelCode     打印模式
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return -2:不支持此功能
     */
    @Override
    public int setPrintMode(String deviceAddress, int modelCode, OutputStream writeStream, InputStream readStream, Callback callback) {
        // Returns -2 without using any stream, so callers must treat this mode as unavailable on
        // this model.
        return -2;
    }

    /**
     * @param modelCode     打印速度
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return -2:不支持此功能
     */
    @Override
    public int setPrinterSpeed(String deviceAddress, int modelCode, OutputStream writeStream, InputStream readStream, Callback callback) {
        return -2;
    }

    /**
     * @param modelCode     打印机语言
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return -2:不支持此功能
     */
    @Override
    public int setPrinterLanguage(String deviceAddress, int modelCode, OutputStream writeStream, InputStream readStream, Callback callback) {
        return -2;
    }

    /**
     * 此机型不支持该接口，直接回调升级异常
     *
     * @param updateDeviceSoftWareVersion  固件版本号
     * @param path                         升级文件所在路径
     * @param imageData                    升级文件数据
     * @param checkValue                   校验值
     * @param writeStream                  输出流
     * @param readStream                   输入流
     * @param liftUpDeviceSoftWareCallback 回调接口
     */
    @Override
    public void setUpdateFirmwareRequest(String updateDeviceSoftWareVersion, String path, byte[] imageData, String checkValue, OutputStream writeStream, InputStream readStream, UpDateDeviceSoftWareCallback liftUpDeviceSoftWareCallback) {
        // The upgrade ends at once with abnormal code 2, and the beat flag is set back to true so
        // the heartbeat is not left paused.
        liftUpDeviceSoftWareCallback.onUpdateAbnormal(2);
        HeartBeatConstant.getInstance().setBeat(true);
    }

    /**
     * Static and volatile, so the flag is shared by every instance and seen across threads;
     * cancelUpdateFirmwareRequest sets it and the upgrade path reads it before the upgrade command
     * and at the top of each chunk loop pass.
     */
    public static volatile boolean isCancelUpdate = false;

    /**
     * @param updateDeviceSoftWareVersion  固件版本号
     * @param path                         升级文件所在路径
     * @param checkValue                   校验值
     * @param writeStream                  输出流
     * @param readStream                   输入流
     * @param liftUpDeviceSoftWareCallback 回调接口
     */
    private void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, String path, String checkValue, OutputStream writeStream, InputStream readStream, UpDateDeviceSoftWareCallback liftUpDeviceSoftWareCallback) {
        // Cleared first so a cancel left over from an earlier upgrade does not abort this one; a
        // cancel that arrives before this line is therefore lost.
        isCancelUpdate = false;
        // A null result means the file could not be parsed, which is reported as abnormal code 1
        // before anything is sent.
        byte[] imageData = FirmwareFileParsingUtil.FileParsing(path);
        if (null == imageData) {
            //升级文件解析失败
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(1);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // The upgrade command is built from the version string; if none can be built the upgrade
        // stops with code 2 and nothing is written.
        byte[] sendUpdateCommand = DataGeneratorWifi.generateUpdateFirmwareInstruction(updateDeviceSoftWareVersion);
        if (sendUpdateCommand == null) {
            //升级指令生成失败
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(2);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // The parsed image and command are handed on; from here on that method and the send method
        // make every report to the callback.
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue,writeStream, readStream, liftUpDeviceSoftWareCallback, imageData, sendUpdateCommand);
    }

    /**
     * 升级固件(校验和)
     *
     * @param checkValue                   校验值
     * @param writeStream                  输出流
     * @param readStream                   输入流
     * @param liftUpDeviceSoftWareCallback 回调接口
     * @param imageData                    升级文件数据
     * @param sendUpdateCommand            升级指令
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream writeStream, InputStream readStream, UpDateDeviceSoftWareCallback liftUpDeviceSoftWareCallback, byte[] imageData, byte[] sendUpdateCommand) {
        // Cancel is checked once before the command goes out, giving abnormal code 7 with no
        // traffic.
        if (isCancelUpdate) {
            //取消升级
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(7);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // The reply buffer returned here is reused as the receive buffer for the rest of the
        // transfer, so its length limits every later read.
        byte[] checkResult = DataSendWiFi.updateDeviceSoftwareVersionInstructionSend(sendUpdateCommand, writeStream, readStream);
        // A reply matching acknowledgement 0 starts the transfer; acknowledgement 1 and a busy
        // reply both give code 5, and anything else gives code 4.
        if (DataCheckWiFi.isContainData(checkResult, DataGeneratorWifi.generateUpdateFirmwareInstructionCheck(0))) {
            //开始升级
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, writeStream, readStream, liftUpDeviceSoftWareCallback, imageData, checkResult);
        } else if (DataCheckWiFi.isContainData(checkResult, DataGeneratorWifi.generateUpdateFirmwareInstructionCheck(1))) {
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(5);
            HeartBeatConstant.getInstance().setBeat(true);
        } else if (DataCheckWiFi.isContainData(checkResult, InstructionSetWiFi.getInstance().getPrinterIsBusy())) {
            //打印机忙
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(5);
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            //未收到有效回应
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 固件升级发送数据(校验和)
     *
     * @param writeStream                  输出流
     * @param readStream                   输入流
     * @param liftUpDeviceSoftWareCallback 回调接口
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream writeStream, InputStream readStream, UpDateDeviceSoftWareCallback liftUpDeviceSoftWareCallback, byte[] imageData, byte[] checkResult) {
        // The checksum of the whole image must match checkValue, compared without case, before any
        // file data is sent; a mismatch stops with code 9.
        String generateCrc = DataGeneratorWifi.generateCyclicRedundancyCheckValue(imageData);
        int dataSize = imageData.length;
        if (!checkValue.equalsIgnoreCase(generateCrc)) {
            //发送的校验和不一致
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(9);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }


        // Any IOException raised during the exchange is reported as abnormal code 4 by the catch
        // at the end.
        try {

            //请求发送升级文件
            //检查校验和指令
            DataSendWiFi.clearCatchStream(readStream, checkResult);
            // Stale bytes are cleared first so only the printer's next message is examined.
            boolean isReceiveDataSuccess = false;
            // Polls up to 100 times at 50 ms, about 5 seconds, for any byte to arrive; no data in
            // that time counts as a missing checksum request.
            for (int i = 0; i < 100; i++) {
                if (readStream.available() > 0) {
                    isReceiveDataSuccess = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isReceiveDataSuccess) {
                // One read fills at most checkResult.length bytes, and the match below looks only
                // at what that read returned.
                readStream.read(checkResult);
                // The printer must ask for the checksum first; the answer sent back is checkValue
                // wrapped as an instruction.
                if (DataCheckWiFi.isContainData(checkResult, DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().requestCrc()))) {
                    DataSendWiFi.clearCatchStream(readStream, checkResult);
                    writeStream.write(DataGeneratorWifi.generateCyclicRedundancyCheckSendInstruction(checkValue));
                } else {
                    //未收到请求校验和指令
                    liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
            } else {
                //未收到请求校验和指令
                liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }

            // Cleared again so the next read holds only the printer's reply to the checksum.
            DataSendWiFi.clearCatchStream(readStream, checkResult);
            // 开始发送升级文件
            boolean isReceiveData = false;
            // The same 5 second polling window applies to the first position request after the
            // checksum.
            for (int i = 0; i < 100; i++) {
                if (readStream.available() > 0) {
                    isReceiveData = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isReceiveData) {
                // This first reply seeds the loop; each later reply overwrites checkResult and is
                // parsed on the next pass.
                readStream.read(checkResult);
                //0:继续发送 1:升级成功 2:取消升级 3:通信失败 4:文件验证失败
                int updateState = 0;
                // Each pass parses the latest reply: 0 sends the next chunk, 1 sends the final
                // packet and waits for the verdict, and -1 (malformed reply) ends with state 3.
                while (true) {
                    // Checked at the start of each pass, so a cancel takes effect between chunks
                    // rather than during a write.
                    if (isCancelUpdate) {
                        //取消升级
                        updateState = 2;
                        break;
                    }
                    //执行具体操作
                    int result = updateFirmwareRequestProcessingWithCrc(checkResult, dataSize, liftUpDeviceSoftWareCallback);
                    if (result == 0) {
                        // The packet is built from the printer's reply and the image; the second
                        // argument is 0 here and 1 in the completion branch.
                        List<Byte> integers = DataGeneratorWifi.generateSendInstructionWithCrc(checkResult, 0, imageData, dataSize);
                        int cacheSize = integers.size();
                        byte[] cacheData = new byte[cacheSize];
                        // The list of boxed bytes is copied into a plain array because
                        // OutputStream.write takes a byte array.
                        for (int j = 0; j < cacheSize; j++) {
                            cacheData[j] = integers.get(j);
                        }
                        DataSendWiFi.clearCatchStream(readStream, checkResult);
                        writeStream.write(cacheData);
                        //等待回应
                        boolean isResult = false;
                        // A reply must start within about 5 seconds; otherwise state 3 ends the
                        // loop and is later reported as code 4.
                        for (int i = 0; i < 100; i++) {
                            if (readStream.available() > 0) {
                                isResult = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isResult) {
                            // The new reply is not checked here;
                            // updateFirmwareRequestProcessingWithCrc validates it on the next
                            // pass.
                            readStream.read(checkResult);
                        } else {
                            updateState = 3;
                            break;
                        }
                    } else if (result == 1) {
                        //文件传输完成
                        List<Byte> integers = DataGeneratorWifi.generateSendInstructionWithCrc(checkResult, 1, imageData, dataSize);
                        int cacheSize = integers.size();
                        byte[] cacheData = new byte[cacheSize];
                        for (int j = 0; j < cacheSize; j++) {
                            cacheData[j] = integers.get(j);
                        }
                        DataSendWiFi.clearCatchStream(readStream, checkResult);
                        writeStream.write(cacheData);
                        //等待回应
                        boolean isResult = false;
                        for (int i = 0; i < 100; i++) {
                            if (readStream.available() > 0) {
                                isResult = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isResult) {
                            readStream.read(checkResult);
                            // A success reply is confirmed back to the printer and ends with state
                            // 1; a failure reply ends with state 4. A reply matching neither does
                            // not break, so the loop runs again and parses that same reply.
                            if (DataCheckWiFi.isContainData(checkResult, DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().updateDataSendCompleteSuccessCrc()))) {
                                //校验
                                DataSendWiFi.clearCatchStream(readStream, checkResult);
                                writeStream.write(DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().confirmReceiveDataSuccessCrc()));
                                updateState = 1;
                                break;
                            } else if (DataCheckWiFi.isContainData(checkResult, DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().updateDataSendCompleteFailCrc()))) {
                                //文件验证失败
                                updateState = 4;
                                break;

                            }
                        } else {
                            updateState = 3;
                            break;
                        }
                    } else {
                        //升级失败
                        updateState = 3;
                        break;
                    }
                }
                // States map to callbacks as 1 to success, 2 to code 7, 4 to code 5, and 3 or
                // anything else to code 4.
                if (updateState == 1) {
                    //升级成功
                    liftUpDeviceSoftWareCallback.onUpgradeSuccess();
                    HeartBeatConstant.getInstance().setBeat(true);
                } else if (updateState == 2) {
                    //取消升级
                    liftUpDeviceSoftWareCallback.onUpdateAbnormal(7);
                    HeartBeatConstant.getInstance().setBeat(true);
                } else if (updateState == 4) {
                    //文件验证失败
                    liftUpDeviceSoftWareCallback.onUpdateAbnormal(5);
                    HeartBeatConstant.getInstance().setBeat(true);
                } else {
                    //升级失败
                    liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            } else {
                liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } catch (IOException e) {
            liftUpDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
        }

    }

    /**
     * 升级固件处理指令(校验和)
     *
     * @param checkResult                  检测返回
     * @param dataSize                     文件大小
     * @param liftUpDeviceSoftWareCallback 回调接口
     * @return 0:正常数据分割 1:数据发送完成
     * -1:逻辑错误
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] checkResult, int dataSize, UpDateDeviceSoftWareCallback liftUpDeviceSoftWareCallback) {
        //校验和
        byte[] crc = DataGeneratorWifi.generateCyclicRedundancyCheckInstruction(new byte[]{checkResult[2], checkResult[3], checkResult[4], checkResult[5], checkResult[6]});
        //获取包头
        if (checkResult[0] == 87 && checkResult[1] == 70 && checkResult[2] == -102
                && checkResult[11] == -86 && checkResult[12] == -86) {
            // A reply is accepted only when bytes 0 to 2 and 11 to 12 match fixed values and bytes
            // 7 to 10 equal the checksum computed over bytes 2 to 6; checkResult must hold at
            // least 13 bytes.
            if (checkResult[7] != crc[0] || checkResult[8] != crc[1] || checkResult[9] != crc[2] || checkResult[10] != crc[3]) {
                return -1;
            }
            //得到数据以发送的长度
            int index = ByteUtil.byte2int(checkResult[3]) * 256 + ByteUtil.byte2int(checkResult[4]);
            // The position is byte 3 times 256 plus byte 4, counted in blocks of 200 bytes: if
            // byte2int gives 1 and 2, the index is 258 and result is 51600 bytes sent.
            int result = (index * 200);
            // With result 51600 and a 100000 byte image, the fraction is 0.516.
            double progress_double = (double) result / dataSize;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(progress_double);
            // Multiplying by 100 and casting truncates, so 0.516 becomes 51 percent.
            int progress = (int) (progress_double * 100);
            // Progress is reported only when the whole percentage changes, so several replies
            // within one percent trigger one callback.
            if (mLastUpgradeProgress != progress) {
                mLastUpgradeProgress = progress;
                liftUpDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // For a 100000 byte image, index 499 gives 99800 and returns 0 to keep sending, while
            // index 500 gives 100000 and returns 1 for completion.
            if (result < dataSize) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Starts at 0 and is written only by the progress check, never reset by the upgrade path, so a
     * new upgrade on the same instance skips a report for the percentage the last one ended on.
     */
    public int mLastUpgradeProgress;

    /**
     * 取消固件升级请求
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only the flag is set here; a running upgrade stops at its next check and reports code 7
        // itself.
        isCancelUpdate = true;
        //强制刷新心跳包
        HeartBeatConstant.getInstance().setBeat(true);
    }

    /**
     * @param ssid          网络名称
     * @param password      网络密码
     * @param deviceAddress 蓝牙设备地址
     * @param writeStream   输出流
     * @param readStream    输入流
     * @param callback      回调接口
     * @return -2:不支持此功能
     */
    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, String deviceAddress, OutputStream writeStream, InputStream readStream, Callback callback) {
        // Network setup over this path is reported as unsupported without using the streams.
        return -2;
    }

    /**
     * An inner class so run can call the outer instance's private upgrade method; it holds the
     * upgrade arguments in final fields and performs the whole blocking exchange, polling and
     * sleeps included, on its own thread.
     */
    public class UpgradeThread extends Thread {
        public final String mUpdateDeviceSoftWareVersion;
        public final String mPath;
        public final String mCheckValue;
        public final OutputStream mOutputStream;
        public final InputStream mInputStream;
        public final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        public UpgradeThread(String updateDeviceSoftWareVersion, String path, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            mUpdateDeviceSoftWareVersion = updateDeviceSoftWareVersion;
            mPath = path;
            mCheckValue = checkValue;
            mOutputStream = outputStream;
            mInputStream = inputStream;
            mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // This thread is created without a Runnable, so Thread.run does nothing here and the
            // work is done by the next line.
            super.run();
            // The full upgrade runs to completion on this thread, and its outcome arrives only
            // through the stored callback.
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion,mPath,mCheckValue,mOutputStream,mInputStream,mUpDateDeviceSoftWareCallback);
        }
    }
}
