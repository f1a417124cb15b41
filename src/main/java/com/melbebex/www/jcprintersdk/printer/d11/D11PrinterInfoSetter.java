/*
 * Sends setting commands to one printer family and runs its firmware upgrade. The label type,
 * speed, density and auto-shutdown setters check or clamp their argument and pass it to DataSend,
 * which talks over the caller's streams and returns the result code. Reset needs no argument, and
 * setters this printer does not support return -2 at once. setUpdateFirmwareRequest starts an
 * UpgradeThread that runs setUpdateFirmwareRequestSync, which picks an XOR path or a CRC path from
 * the hardware version; each path sends an upgrade request and then loops over frames, where the
 * printer's reply names the next chunk, a processing method turns it into progress, and each reply
 * is awaited for about five seconds. The static volatile isCancelUpdate flag, checked between
 * frames, and mLastUpgradeProgress are shared with the thread, and each return path sets the
 * heartbeat flag back to true.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Each setter takes the caller's open streams and callback and returns DataSend's result code; -2
 * comes back without any I/O for an argument or an operation this printer does not accept.
 */
public class D11PrinterInfoSetter implements PrinterInfoSetter {

    public static final String TAG = "D11PrinterInfoSetter";

    /**
     * 标签纸最小类型
     */
    public static final int MIN_LABEL_TYPE = 1;
    /**
     * 标签纸最大类型
     */
    public static final int MAX_LABEL_TYPE = 5;

    /**
     * 打印密度最小级别
     */
    public static final int MIN_PRINT_DENSITY_LEVEL = 1;
    /**
     * 打印密度为负的最小级别（RFID打印机）
     */
    public static final int RFID_PRINTER_MIN_PRINT_DENSITY_LEVEL = -2;
    /**
     * 打印密度最大级别
     */
    public static final int MAX_PRINT_DENSITY_LEVEL = 3;

    /**
     * 打印速度最小级别
     */
    public static final int MIN_PRINT_SPEED_LEVEL = 1;
    /**
     * 打印速度最大级别
     */
    public static final int MAX_PRINT_SPEED_LEVEL = 3;

    /**
     * 自动关机时间最小等级
     */
    public static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    /**
     * 自动关机时间最大等级
     */
    public static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;


    /**
     * 固件升级上次进度
     */
    public int mLastUpgradeProgress;

    /**
     * 是否取消固件升级
     */
    public static volatile boolean isCancelUpdate = false;

    /**
     * 超时时间
     */
    public static final int TIME_OUT = 100;


    @Override
    public int setLabelType(int mLabelType, String mPrinterVersion, OutputStream os, InputStream is, Callback cb) {
        // 只支持类型 1 和 5
        int resultCode;
        if (mLabelType != MIN_LABEL_TYPE && mLabelType != MAX_LABEL_TYPE) {
            return -2;
        }

        // mPrinterVersion is not used here, and the final true is passed through to DataSend just
        // as it is by the speed, density and shutdown setters.
        resultCode = DataSend.printerLabelSetterInstructionSend(mLabelType, os, is, cb, true);

        return resultCode;
    }


    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback cb) {
        int resultCode;

        // Unlike the other setters, this call passes false as the last DataSend flag; there is no
        // argument to validate.
        resultCode = DataSend.printerResetSetterInstructionSend(os, is, cb, false);

        return resultCode;
    }

    @Override
    public int setPositioningCalibration(int nType, String mPrinterVersion, OutputStream os, InputStream is, Callback cb) {
        // Positioning calibration, print mode, language and network setup all return -2 without
        // touching the streams or the callback, the same code setLabelType gives for a rejected
        // type.
        return -2;
    }

    @Override
    public int setPrintMode(String mPrinterVersion, int nMode, OutputStream os, InputStream is, Callback cb) {
        return -2;
    }

    @Override
    public int setPrinterSpeed(String mPrinterVersion, int nSpeed, OutputStream os, InputStream is, Callback cb) {
        int resultCode;

        // 如果打印速度大于打印速度最大级别则赋值最大级别
        if (nSpeed > MAX_PRINT_SPEED_LEVEL) {
            // Out-of-range speeds are clamped rather than rejected: 7 is sent as 3 and 0 or -5 as
            // 1, so any int reaches the printer as a level from 1 to 3.
            nSpeed = MAX_PRINT_SPEED_LEVEL;
        }
        // 如果打印速度小于打印速度最小级别则赋值最小级别
        if (nSpeed < MIN_PRINT_SPEED_LEVEL) {
            nSpeed = MIN_PRINT_SPEED_LEVEL;
        }


        resultCode = DataSend.printerSpeedSetterInstructionSend(nSpeed, os, is, cb, true);

        return resultCode;
    }

    @Override
    public int setPrinterDensity(String mPrinterVersion, int nDensity, OutputStream os, InputStream is, Callback cb) {
        int resultCode;

        // 如果打印密度大于打印密度最大级别则赋值最大级别
        if (nDensity > MAX_PRINT_DENSITY_LEVEL) {
            // Only the upper bound is fixed, so 5 is sent as 3; the lower bound below depends on
            // the version.
            nDensity = MAX_PRINT_DENSITY_LEVEL;
        }

        // 根据打印机版本判断最小打印密度级别
        Double currentVersion = Double.parseDouble(mPrinterVersion);
        // The version string is parsed as a double. With "3.1" the floor is -2, so -4 is sent as
        // -2 and -1 is sent unchanged, while with "2.5" the floor is 1 and -1 is raised to 1. A
        // string that parseDouble cannot read throws NumberFormatException before anything is
        // sent.
        if (3.0 <= currentVersion) {
            // 如果打印密度小于RFID打印机打印的最小级别则赋值打印的最小级别
            if (nDensity < RFID_PRINTER_MIN_PRINT_DENSITY_LEVEL) {
                nDensity = RFID_PRINTER_MIN_PRINT_DENSITY_LEVEL;
            }
        } else {
            // 如果打印密度小于普通打印机打印的的最小级别则赋值打印的最小级别
            if (nDensity < MIN_PRINT_DENSITY_LEVEL) {
                nDensity = MIN_PRINT_DENSITY_LEVEL;
            }
        }

        // From version 3.0 on, the level sent can be negative (-2 to 3), whereas every other
        // setter here sends only positive levels.
        resultCode = DataSend.printerDensitySetterInstructionSend(nDensity, os, is, cb, true);

        return resultCode;
    }


    @Override
    public void setUpdateFirmwareRequest(String mPrinterVersion, String mHardwareVersion, byte[] firmware, String mCheckValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback cb) {
        // Progress is compared against this value, so after the reset a first reply at 0 percent
        // is not reported and the first nonzero percentage is.
        mLastUpgradeProgress = 0;
        // The upgrade runs on its own thread, so this method returns at once and all outcomes
        // arrive through cb; the thread keeps using os and is until it ends.
        UpgradeThread upgradeThread = new UpgradeThread(mPrinterVersion, mHardwareVersion, firmware, mCheckValue, os, is, cb);
        upgradeThread.start();
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Sets only the shared static flag. The thread checks it before sending the request and at
        // the top of each frame pass, and stops after a cancel without calling onUpdateAbnormal.
        // setUpdateFirmwareRequestSync clears the flag when it begins, so a cancel only takes
        // effect after that point.
        isCancelUpdate = true;
    }

    /**
     * 同步固件升级封装
     *
     * @param mPrinterVersion         当前打印机版本
     * @param mHardwareVersion        当前打印机硬件版本
     * @param firmware                文件数据
     * @param mCheckValue             固件校验值
     * @param mOutputStream           输出数据
     * @param mInputStream            输入数据
     * @param mUpDateDeviceSoftWareCb 回调
     */
    private void setUpdateFirmwareRequestSync(String mPrinterVersion, String mHardwareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCb) {
        // The flag is static and shared by all instances, so it is cleared here at the start of
        // each run.
        isCancelUpdate = false;
        // ====（1）文件数据判空 ====
        if (firmware == null) {
            // Code 4 covers each input problem found before any I/O: null firmware, no generated
            // instruction, or a missing check value on the CRC path.
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // ====[2] 生成发送更新固件的数据指令 ====
        byte[] sendInstruction = DataGenerator.generateUpdateFirmwareInstruction(mPrinterVersion);
        if (sendInstruction == null) {
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // ==== [3] 判断当前硬件版本 ====
        double mHardwareVersionNow = Double.parseDouble(mHardwareVersion);
        // Hardware 2.0 or higher takes the CRC path, which also needs a check value; "1.5" takes
        // the XOR path, which never looks at mCheckValue. A version that cannot be parsed throws
        // NumberFormatException here.
        if (mHardwareVersionNow >= 2.0) {

            // ===== [3.1] 如果固件校验值为空或者空字符串则执行异常回调 =====
            if (mCheckValue == null || mCheckValue.isEmpty()) {
                mUpDateDeviceSoftWareCb.onUpdateAbnormal(4);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }

            setUpdateFirmwareRequestWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCb, firmware, sendInstruction);
        } else {

            setUpdateFirmwareRequestWithBlockCheckCharacter(mOutputStream, mInputStream, mUpDateDeviceSoftWareCb, firmware, sendInstruction);
        }

    }

    /**
     * 更新固件请求封装 - 异或校验码
     *
     * @param mOutputStream           输出流
     * @param mInputStream            输入流
     * @param mUpDateDeviceSoftWareCb 结果回调
     * @param firmware                固件文件字节数据
     * @param sendInstruction         发送指令
     */
    private void setUpdateFirmwareRequestWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCb, byte[] firmware, byte[] sendInstruction) {

        // 如果已取消升级，设置心跳标记后返回
        if (isCancelUpdate) {
            // A cancel made before the request is sent ends quietly: the heartbeat flag is set and
            // no callback is made.
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // ==== [4] 发送升级指令 ====
        byte[] catchByte = DataSend.updateDeviceSoftwareVersionInstructionSend(sendInstruction, mOutputStream, mInputStream);
        // ==== [5] 判断各种应答的指令 ====
        // ===== [5.1] 发送升级回复指令 =====
        if (DataCheck.isContainData(catchByte, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            //循环发送升级数据
            sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(mOutputStream, mInputStream, mUpDateDeviceSoftWareCb, firmware, catchByte);
        } else if (DataCheck.isContainData(catchByte, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            // ===== [5.2] 打开下载模式失败 =====
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(5);
            // A reply that matches the pattern generated for 1 gives code 5, and any other reply
            // gives code 6; only the pattern for 0 starts the data transfer.
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            // ===== [5.3] 升级请求异常 =====
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 更新固件请求 - 循环冗余校验
     *
     * @param mCheckValue             校验值
     * @param mOutputStream           输出流
     * @param mInputStream            输入流
     * @param mUpDateDeviceSoftWareCb 结果回调
     * @param firmware                固件文件字节数据
     * @param sendInstruction         发送指令
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCb, byte[] firmware, byte[] sendInstruction) {

        // 如果已取消升级，设置心跳标记
        if (isCancelUpdate) {
            // Request and reply handling are the same as on the XOR path; only the transfer method
            // differs, and it also receives mCheckValue.
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        // ==== [1] 发送升级指令获得到应答结果 ====
        byte[] catchByte = DataSend.updateDeviceSoftwareVersionInstructionSend(sendInstruction, mOutputStream, mInputStream);

        // ==== [2] 判断各种应答的指令 ====
        // ===== [2.1] 发送升级回复指令 =====
        if (DataCheck.isContainData(catchByte, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            //循环发送升级数据
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCb, firmware, catchByte);
        } else if (DataCheck.isContainData(catchByte, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            // ===== [2.2] 打开下载模式失败 =====
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(5);
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            // ===== [2.3] 升级请求异常 =====
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 升级发送数据循环发送封装 - 异或校验码
     *
     * @param mOutputStream           输出流
     * @param mInputStream            输入流
     * @param mUpDateDeviceSoftWareCb 结果回调
     * @param firmware                固件文件字节数据
     */
    private void sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCb, byte[] firmware, byte[] catchInstruction) {
        // totalFrame is the firmware length in bytes, not a frame count; the processing method
        // compares it with the sequence number times 200.
        int totalFrame = firmware.length;

        // ==== [1] 清除暂存输入流指令数据 ====
        try {
            // catchInstruction, which holds the request reply, is passed to clearCatchStream and
            // then reused as the read buffer for every later reply; each read fills it from index
            // 0 and leaves any bytes past those read unchanged.
            DataSend.clearCatchStream(mInputStream, catchInstruction);

            // ==== [2] 等待打印机应答结果 ====
            int sleepTime = 0;
            boolean hasDataCatch = false;
            // Polls every 50 ms for up to TIME_OUT (100) rounds, so a reply is awaited for about 5
            // seconds. available() > 0 only shows that some bytes have arrived, not a whole reply,
            // and an interrupt is logged and counted as a normal round.
            while (sleepTime < TIME_OUT) {
                if (mInputStream.available() > 0) {
                    hasDataCatch = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sleepTime++;
                }
            }

            // If no first reply arrives, the loop is skipped and code 6 is reported after the try
            // block.
            if (hasDataCatch) {
                // ==== 暂存读取到的数据 ====
                mInputStream.read(catchInstruction);

                // 升级状态
                // ---- 0:继续发送
                // ---- 1:升级成功
                // ---- 2:升级取消
                // ---- 3:升级异常
                // ---- 4:升级失败
                int upgradeState = 0;
                // Each pass parses the reply now in catchInstruction, sends one chunk and waits
                // for the next reply, which the following pass parses.
                while (true) {
                    // Cancel is checked only here, between frames, so a write or wait already
                    // under way finishes first.
                    if (isCancelUpdate) {
                        upgradeState = 2;
                        break;
                    }
                    // ==== [3] 升级请求指令处理  ====
                    // ---- 0:顺利发送下一帧升级数据
                    // ---- 1:发送完毕
                    // ---- -1:升级请求指令异常
                    int sendState = updateFirmwareRequestProcessingWithBBC(catchInstruction, totalFrame, mUpDateDeviceSoftWareCb);
                    // 0 sends a middle chunk, which generateSendInstructionWithBbc picks from the
                    // reply in catchInstruction; 1 sends the last chunk; -1, a reply that fails
                    // the fixed-byte or XOR check, ends the loop with state 3.
                    if (sendState == 0) {
                        // ==== [3.1] 生成发送数据，第二个参数表示发送状态，0表示数据传送传送中,1表示本帧是最后一帧数据 ====
                        List<Byte> sendByteList = DataGenerator.generateSendInstructionWithBbc(catchInstruction, 0, firmware, totalFrame);
                        // ==== [3.2] 将获得的数据类型转换为发送数据所需的byte数组 ====
                        int sbLength = sendByteList.size();
                        // Copies the Byte list element by element into the array that write()
                        // needs.
                        byte[] sendStream = new byte[sbLength];
                        for (int i = 0; i < sendStream.length; i++) {
                            sendStream[i] = sendByteList.get(i);
                        }

                        // ==== [3.3] 发送数据 ====
                        // 清除数据
                        DataSend.clearCatchStream(mInputStream, catchInstruction);
                        mOutputStream.write(sendStream);
                        // ==== [3.4] 等待打印机应答结果 ====
                        sleepTime = 0;
                        hasDataCatch = false;
                        while (sleepTime < TIME_OUT) {
                            if (mInputStream.available() > 0) {
                                hasDataCatch = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sleepTime++;
                            }
                        }

                        // No reply within about 5 seconds sets state 3 and ends the loop; a reply
                        // is left in catchInstruction for the next pass to parse.
                        if (hasDataCatch) {
                            // ==== 暂存读取到的数据 ====
                            mInputStream.read(catchInstruction);
                        } else {
                            upgradeState = 3;
                        }
                    } else if (sendState == 1) {
                        // ==== [4] 生成发送数据，第二个参数表示发送状态，0表示数据传送传送中,1表示本帧是最后一帧数据 ====
                        List<Byte> sendByteList = DataGenerator.generateSendInstructionWithBbc(catchInstruction, 1, firmware, totalFrame);
                        // ==== [5] 将获得的数据类型转换为发送数据所需的byte数组 ====
                        int sbLength = sendByteList.size();
                        byte[] sendStream = new byte[sbLength];
                        for (int i = 0; i < sendStream.length; i++) {
                            sendStream[i] = sendByteList.get(i);
                        }

                        // ==== 清除数据 ====
                        DataSend.clearCatchStream(mInputStream, catchInstruction);
                        // ==== [6] 发送最后一帧数据 ====
                        mOutputStream.write(sendStream);
                        // ==== [7] 等待应答指令 ====
                        sleepTime = 0;
                        hasDataCatch = false;
                        while (sleepTime < TIME_OUT) {
                            if (mInputStream.available() > 0) {
                                hasDataCatch = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sleepTime++;
                            }
                        }

                        // After the last chunk, only the two completion patterns end the loop,
                        // with 1 or 4; any other reply keeps state 0, so the next pass parses it
                        // as a frame request again.
                        if (hasDataCatch) {
                            // ==== 暂存读取到的数据 ====
                            mInputStream.read(catchInstruction);
                            // 其他应答则继续处理
                            if (DataCheck.isContainData(catchInstruction, Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS)) {
                                // ---- 升级成功 ----
                                upgradeState = 1;
                            } else if (DataCheck.isContainData(catchInstruction, Constant.UPDATE_DATA_SEND_COMPLETE_FAIL)) {
                                // ---- 升级失败 ----
                                upgradeState = 4;
                            }
                        } else {
                            // ---- 升级异常 ----
                            upgradeState = 3;
                        }
                    } else {
                        // A reply that fails validation is not retried; it ends the upgrade as
                        // abnormal.
                        upgradeState = 3;
                    }

                    // ==== [8] 升级结束则退出循环 ====
                    if (upgradeState == 1 || upgradeState == 3 || upgradeState == 4) {
                        // State 2 never reaches this test, because a cancel breaks out at the top
                        // of the pass.
                        break;
                    }

                }

                // ==== [9] 处理发送数据的结果 ====
                switch (upgradeState) {
                    // Only success and cancel skip onUpdateAbnormal; states 3 and 4 both report
                    // code 6 here, while the CRC path reports state 4 as 5.
                    case 1:
                        mUpDateDeviceSoftWareCb.onUpgradeSuccess();
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    case 2:
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    default:
                        mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                }
            }

        } catch (IOException e) {
            // An IOException at any point of the transfer, including the first wait, is reported
            // as code 6.
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }

        // ==== [10] 异常处理 ====
        mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
        // Reached only when no reply followed the request reply, since every case of the result
        // switch returns.
        HeartBeatConstant.getInstance().setBeat(true);
    }

    /**
     * 升级发送数据循环发送封装 - 循环冗余校验
     *
     * @param mCheckValue             校验值
     * @param mOutputStream           输出流
     * @param mInputStream            输入流
     * @param mUpDateDeviceSoftWareCb 结果回调
     * @param firmware                固件文件字节数据
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCb, byte[] firmware, byte[] catchInstruction) {
        // ==== [1] 获取固件文件字节长度 ====
        int totalFrame = firmware.length;
        // ==== [2] 生成固件文件校验值 ====

        String fileCheckValue = DataGenerator.generateCyclicRedundancyCheckValue(firmware);
        // ==== [3] 比较文件校验值 ====
        if (mCheckValue.equalsIgnoreCase(fileCheckValue)) {
            // ==== [4] 清除暂存输入流指令数据 ====
            try {
                // This block runs only if the CRC computed over the whole firmware equals
                // mCheckValue, ignoring case ("ab12" matches "AB12"); otherwise code 9 is reported
                // before anything is sent to the printer.
                DataSend.clearCatchStream(mInputStream, catchInstruction);

                // ==== [5] 等待打印机应答结果 ====
                int sleepTime = 0;
                boolean hasDataCatch = false;
                while (sleepTime < TIME_OUT) {
                    if (mInputStream.available() > 0) {
                        hasDataCatch = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sleepTime++;
                    }
                }

                // The CRC path adds a handshake before the frame loop: the printer must first ask
                // for the check value and receive it, and only its next reply is parsed as the
                // first frame request.
                if (hasDataCatch) {
                    // ==== 暂存读取到的数据 ====
                    mInputStream.read(catchInstruction);

                    // ==== [6] 判断是否是打印机请求校验值 ====
                    if (DataCheck.isContainData(catchInstruction, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                        // ==== [7] 生成发送应答指令数据 ====
                        DataSend.clearCatchStream(mInputStream, catchInstruction);
                        // The value sent is the caller's mCheckValue, which has already matched
                        // the CRC computed from the firmware.
                        byte[] sendInstruction = DataGenerator.generateCyclicRedundancyCheckSendInstruction(mCheckValue);
                        mOutputStream.write(sendInstruction);

                        // ==== [8] 发送后立马清掉暂存数据 ====
                        DataSend.clearCatchStream(mInputStream, catchInstruction);

                        // ==== [9] 等待打印机应答结果 ====
                        sleepTime = 0;
                        // Same 5-second polling as above; a reply here is expected to be the first
                        // frame request.
                        hasDataCatch = false;
                        while (sleepTime < TIME_OUT) {
                            if (mInputStream.available() > 0) {
                                hasDataCatch = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sleepTime++;
                            }
                        }

                        if (hasDataCatch) {
                            // ==== 暂存读取到的数据 ====
                            mInputStream.read(catchInstruction);

                            // 升级状态
                            // ---- 0:继续发送
                            // ---- 1:升级成功
                            // ---- 2:升级取消
                            // ---- 3:升级异常
                            // ---- 4:升级失败
                            int upgradeState = 0;
                            // Same loop states as the XOR path; only reply validation and chunk
                            // framing use CRC.
                            while (true) {
                                if (isCancelUpdate) {
                                    upgradeState = 2;
                                    break;
                                }

                                // ==== [10] 升级请求指令处理  ====
                                // ---- 0:顺利发送下一帧升级数据
                                // ---- 1:发送完毕
                                // ---- -1:升级请求指令异常
                                int sendState = updateFirmwareRequestProcessingWithCRC(catchInstruction, totalFrame, mUpDateDeviceSoftWareCb);
                                // The processing method checks a four-byte CRC in place of the
                                // single XOR byte, then works out the sequence number and progress
                                // the same way.
                                if (sendState == 0) {
                                    // ==== [10.1] 生成发送数据，第二个参数表示发送状态，0表示数据传送传送中,1表示本帧是最后一帧数据 ====
                                    List<Byte> sendByteList = DataGenerator.generateSendInstructionWithCrc(catchInstruction, 0, firmware, totalFrame);
                                    // ==== [10.2] 将获得的数据类型转换为发送数据所需的byte数组 ====
                                    int sbLength = sendByteList.size();
                                    byte[] sendStream = new byte[sbLength];
                                    for (int i = 0; i < sendStream.length; i++) {
                                        sendStream[i] = sendByteList.get(i);
                                    }
                                    // ==== [10.3] 发送数据 ====
                                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                                    mOutputStream.write(sendStream);
                                    // ==== [10.4] 等待打印机应答结果 ====
                                    sleepTime = 0;
                                    hasDataCatch = false;
                                    while (sleepTime < TIME_OUT) {
                                        if (mInputStream.available() > 0) {
                                            hasDataCatch = true;
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            sleepTime++;
                                        }
                                    }
                                    if (hasDataCatch) {
                                        // ==== 暂存读取到的数据 ====
                                        mInputStream.read(catchInstruction);
                                    } else {
                                        upgradeState = 3;
                                    }
                                } else if (sendState == 1) {
                                    // ==== [11] 生成发送数据，第二个参数表示发送状态，0表示数据传送传送中,1表示本帧是最后一帧数据 ====
                                    List<Byte> sendByteList = DataGenerator.generateSendInstructionWithCrc(catchInstruction, 1, firmware, totalFrame);
                                    // ==== [12] 将获得的数据类型转换为发送数据所需的byte数组 ====
                                    int sbLength = sendByteList.size();
                                    byte[] sendStream = new byte[sbLength];
                                    for (int i = 0; i < sendStream.length; i++) {
                                        sendStream[i] = sendByteList.get(i);
                                    }

                                    DataSend.clearCatchStream(mInputStream, catchInstruction);
                                    // The final chunk goes out the same way as the middle ones;
                                    // its reply decides success or failure.
                                    mOutputStream.write(sendStream);
                                    // ==== [13] 等待打印机应答结果 ====
                                    sleepTime = 0;
                                    hasDataCatch = false;
                                    while (sleepTime < TIME_OUT) {
                                        if (mInputStream.available() > 0) {
                                            hasDataCatch = true;
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            sleepTime++;
                                        }
                                    }
                                    if (hasDataCatch) {
                                        // ==== 暂存读取到的数据 ====
                                        mInputStream.read(catchInstruction);

                                        // [14] 接收到升级完毕通知
                                        if (DataCheck.isContainData(catchInstruction, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                            // 发送接收升级完毕通知成功回复
                                            DataSend.clearCatchStream(mInputStream, catchInstruction);
                                            // On the success pattern a confirmation is written
                                            // back to the printer before the state is set to
                                            // success; no reply to that confirmation is awaited.
                                            mOutputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                            //  ---- 升级成功 ----
                                            upgradeState = 1;
                                        } else if (DataCheck.isContainData(catchInstruction, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                            //  ---- 接收失败 ----
                                            upgradeState = 4;
                                        }
                                    } else {
                                        // A timeout after the last chunk is state 3, so it is
                                        // reported as code 6 and not as a failure.
                                        upgradeState = 3;
                                    }

                                } else {
                                    upgradeState = 3;
                                }

                                // ==== [15] 升级结束则退出循环 ====
                                if (upgradeState == 1 || upgradeState == 3 || upgradeState == 4) {
                                    // On the fail pattern the state is 4; any other reply keeps 0
                                    // and is parsed again on the next pass.
                                    break;
                                }

                            }

                            // ==== [16] 处理发送数据的结果 ====
                            switch (upgradeState) {
                                // Here state 3 (timeout or bad reply) maps to code 6 and state 4
                                // (printer failure) to code 5 through default.
                                case 1:
                                    mUpDateDeviceSoftWareCb.onUpgradeSuccess();
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                case 2:
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                case 3:
                                    mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                                default:
                                    mUpDateDeviceSoftWareCb.onUpdateAbnormal(5);
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return;
                            }


                        } else {
                            // ==== [异常6] 要求发送的校验值没有应答 ====
                            mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                            // Code 6 when the printer does not answer within about 5 seconds after
                            // the check value was sent.
                            HeartBeatConstant.getInstance().setBeat(true);
                            return;
                        }


                    } else {
                        // ==== [异常6] 打印机未请求校验值 ====
                        mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    }
                } else {
                    // ==== [异常6] 打印机没有应答 ====
                    mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
            } catch (IOException e) {
                // Any IOException during the handshake or the transfer is reported as code 6.
                mUpDateDeviceSoftWareCb.onUpdateAbnormal(6);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }


        } else {
            // ==== [异常9] 要求发送的校验值和实际生成的校验值不一致 ====
            mUpDateDeviceSoftWareCb.onUpdateAbnormal(9);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }


    }


    /**
     * 固件升级请求的处理 - 异或校验码
     *
     * @param recData     输入循环的数据
     * @param totalFrame  升级的固件文件数据长度
     * @param updateFimCb 升级回调
     * @return 0:顺利发送下一帧升级数据
     * 1:发送完毕
     * -1:升级请求指令异常
     */
    private int updateFirmwareRequestProcessingWithBBC(byte[] recData, int totalFrame, UpDateDeviceSoftWareCallback updateFimCb) {
        // ==== [1] 应答数据的头 ====
        byte[] headByte = new byte[]{85, 85, -102};
        // A valid reply has fixed bytes at indices 0 to 2 and 8 to 9, and byte 7 must equal the
        // XOR of bytes 2 to 6; recData needs at least 10 bytes, or an
        // ArrayIndexOutOfBoundsException is thrown.
        if (recData[0] == headByte[0] && recData[1] == headByte[1] && recData[2] == headByte[2] && recData[8] == (byte) -86 &&
                recData[9] == (byte) -86 && recData[7] == (byte) (recData[2] ^ recData[3] ^ recData[4] ^ recData[5] ^ recData[6])) {
            // ==== [1.1] 获得返回序号中的高八位和低八位数据 ====
            int sn = (ByteUtil.byte2int(recData[3]) * 256) + ByteUtil.byte2int(recData[4]);
            // ==== [1.2] 生成已发送的数据字节数 ====
            int sendByteNum = sn * 200;
            // ==== [1.3] 生成已发送的数据百分比 ====
            double percent = (double) sendByteNum / totalFrame;
            // sn is byte 3 times 256 plus byte 4, as converted by ByteUtil.byte2int; if those give
            // 1 and 4, sn is 260, and since each step stands for 200 firmware bytes, sendByteNum
            // is 52000.
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(percent);
            // The fraction is scaled to a whole percentage: 52000 of 104000 bytes gives 0.5, then
            // 50.
            percent *= 100;
            // The cast truncates, so 0.1999 becomes 19.99 and then 19.
            int percentageSend = (int) percent;
            // Only a change in the whole percentage is reported, so a large file with many frames
            // per percent calls onUpgradeProgress about once per percent.
            if (mLastUpgradeProgress != percentageSend) {
                mLastUpgradeProgress = percentageSend;
                updateFimCb.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // ==== [1.4] 判断是否还有未发送的数据 ====
            if (sendByteNum < totalFrame) {

                // For a 1000-byte file, sn 4 gives 800 bytes, fewer than 1000, so 0 asks for
                // another middle chunk; sn 5 gives 1000, which returns 1 so the caller sends the
                // final chunk.
                return 0;

            } else {

                return 1;

            }
        } else {

            // [1.5] 数据异常处理
            return -1;

        }
    }


    /**
     * 固件升级请求的处理 - 循环冗余校验码
     *
     * @param recData     输入循环的数据
     * @param totalFrame  升级的固件文件数据长度
     * @param updateFimCb 升级回调
     * @return 0:顺利发送下一帧升级数据
     * 1:发送完毕
     * -1:升级请求指令异常
     */
    private int updateFirmwareRequestProcessingWithCRC(byte[] recData, int totalFrame, UpDateDeviceSoftWareCallback updateFimCb) {
        // 应答数据的头
        byte[] headByte = new byte[]{85, 85, -102};
        // 循环检验值
        byte[] checkByte = DataGenerator.generateCyclicRedundancyCheckInstruction(new byte[]{recData[2], recData[3], recData[4], recData[5], recData[6]});

        // Same checks as the XOR version, but bytes 7 to 10 must match the four CRC bytes made
        // from bytes 2 to 6, and the fixed bytes move to 11 and 12, so recData needs at least 13
        // bytes; checkByte is built before this test, so bytes 2 to 6 are read even for a reply
        // that then fails.
        if (recData[0] == headByte[0]
                && recData[1] == headByte[1]
                && recData[2] == headByte[2]
                && recData[11] == (byte) -86
                && recData[12] == (byte) -86
                && recData[7] == checkByte[0]
                && recData[8] == checkByte[1]
                && recData[9] == checkByte[2]
                && recData[10] == checkByte[3]) {
            // ==== [2] 获得返回序号中的高八位和低八位数据 ====
            int sn = (ByteUtil.byte2int(recData[3]) * 256) + ByteUtil.byte2int(recData[4]);
            // ==== [3] 生成已发送的数据字节数 ====
            int sendByteNum = sn * 200;
            // ==== [4] 生成已发送的数据百分比 ====
            double percent = (double) sendByteNum / totalFrame;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(percent);
            percent *= 100;
            int percentageSend = (int) percent;
            // Progress is reported only on change, as in the XOR version, with the same sn times
            // 200 arithmetic.
            if (mLastUpgradeProgress != percentageSend) {
                mLastUpgradeProgress = percentageSend;
                updateFimCb.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // The same byte count decides between a middle chunk and the final chunk.
            if (sendByteNum < totalFrame) {
                // ==== [5] 0:顺利发送下一帧升级数据 ====
                return 0;
            } else {
                // ==== [6] 1:发送完毕 ====
                return 1;

            }
        } else {
            // ==== [7] -1:升级请求指令异常 ====
            return -1;

        }
    }

    @Override
    public int setPrinterAutoShutDownTime(String mPrinterVersion, int nLevel, OutputStream os, InputStream is, Callback cb) {
        int resultCode;

        // 如果自动关机时间大于自动关机时间等级最大级别则赋值最大级别
        if (nLevel > MAX_AUTO_SHUT_DOWN_TIME_LEVEL) {
            // Levels outside 1 to 4 are clamped instead of rejected: 9 is sent as 4 and 0 or -3 as
            // 1.
            nLevel = MAX_AUTO_SHUT_DOWN_TIME_LEVEL;
        }

        // 如果自动关机时间小于自动关机时间等级最小级别则赋值最小级别
        if (nLevel < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            nLevel = MIN_AUTO_SHUT_DOWN_TIME_LEVEL;
        }

        // mPrinterVersion is not used; every level from 1 to 4 is sent as given.
        resultCode = DataSend.printerAutoShutDownTimeSetterInstructionSend(nLevel, os, is, cb, true);

        return resultCode;
    }

    @Override
    public int setPrinterLanguage(String mPrinterVersion, int mPrinterLanguage, OutputStream os, InputStream is, Callback cb) {
        // Language setting is not supported here and always returns -2.
        return -2;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssidName, String ssidPassword, String userInfo, OutputStream os, InputStream is, Callback cb) {
        // Network setup is not supported here and always returns -2 without using the credentials.
        return -2;
    }


    /**
     * A non-static inner class, so run() can call the enclosing instance's
     * setUpdateFirmwareRequestSync and update that instance's mLastUpgradeProgress; each started
     * thread runs one upgrade to its end.
     */
    public class UpgradeThread extends Thread {

        public final String mUpdateDeviceSoftWareVersion;
        public final String mHardWareVersion;
        public byte[] firmware;
        public final String mCheckValue;
        public final OutputStream mOutputStream;
        public final InputStream mInputStream;
        public final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        /**
         * Holds the upgrade arguments exactly as given, so the streams passed by the caller are
         * the ones the thread later reads and writes.
         */
        public UpgradeThread(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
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
            // With no Runnable target, Thread.run does nothing, so the upgrade below is the whole
            // body of the thread.
            super.run();
            // A runtime exception from this call, such as one from parsing a version string, ends
            // the thread without any callback.
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }
}
