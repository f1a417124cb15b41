/*
 * Polls the printer's advanced parameters on its own thread while mConnectionStatus is true, and
 * reports changed fields through Callback. After MAX_FAILURES consecutive bad replies it closes
 * the socket and reports a disconnect. Each poll takes the HeartBeatConstant lock and is skipped
 * while the beat switch is off; a skipped poll counts neither as a success nor as a failure.
 * setConnectionStatus(true) must come before run starts, or the loop exits at once. Last-seen
 * values live in static Constant fields, so they are shared by every instance.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;

/**
 * 心跳：连接期间每 BEAT_INTERVAL 毫秒查询一次高级参数（电量、开盖、纸张、RFID、忙闲），
 * 状态变化时回调；连续 MAX_FAILURES 次无应答视为断开。
 * 应答数据：电量等级 开盖(1) 缺纸(1) RFID已读(1) 忙碌(1)。
 */
public class HeartbeatThread implements Runnable {

    public static final int BEAT_INTERVAL = 2000;
    public static final int MAX_FAILURES = 3;

    private final AbstractDeviceAttributes mDeviceAttributes;
    private final Callback mCallback;
    private final byte[] mInstruction;
    private final byte[] mReplyHead;
    private volatile boolean mConnectionStatus;

    public HeartbeatThread(AbstractDeviceAttributes deviceAttributes, Callback callback, byte[] instruction, int printerType,
                           int connectType) {
        mDeviceAttributes = deviceAttributes;
        mCallback = callback;
        // connectType 1 means WiFi. An instruction starting with Constant.HEAD is converted, and
        // any other instruction is used as given. The expected reply head also switches to the
        // WiFi one.
        if (connectType == 1) {
            // WiFi连接使用 57 46 帧
            mInstruction = instruction[0] == Constant.HEAD ? InstructionSetWiFi.getInstance().bytesDataProcessing(instruction)
                    : instruction;
            mReplyHead = InstructionSetWiFi.getInstance().getPrinterAdvancedParametersSuccessHead();
        } else {
            mInstruction = instruction;
            mReplyHead = Constant.head(Constant.CMD_ADVANCED_PARAMETERS);
        }
    }

    public void setConnectionStatus(boolean connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    @Override
    public void run() {
        int failures = 0;
        while (mConnectionStatus) {
            byte[] data = null;
            boolean beat;
            synchronized (HeartBeatConstant.getInstance()) {
                // The status is read again inside the lock, because setConnectionStatus(false) may
                // arrive while this thread waits for the lock.
                beat = mConnectionStatus && HeartBeatConstant.getInstance().isBeat();
                if (beat) {
                    // The reply command is the head's third byte masked to 0..255, and the head
                    // also selects the data section.
                    data = DataCheck.parseContainHeadData(DataSend.exchange(mDeviceAttributes.getOutputStream(),
                            mDeviceAttributes.getInputStream(), mInstruction, mReplyHead[2] & 0xFF, null, false), mReplyHead);
                }
            }
            // A result counts only if the poll ran and the connection is still marked on, so
            // stopping during an exchange never raises onDisConnect.
            if (beat && mConnectionStatus) {
                // At least five bytes are needed for the five indices read in report. For example,
                // missed beats at t, t+2 s and t+4 s raise the disconnect on the third.
                if (data != null && data.length >= 5) {
                    failures = 0;
                    report(data);
                } else if (++failures >= MAX_FAILURES) {
                    mConnectionStatus = false;
                    mDeviceAttributes.closeSocket();
                    if (mCallback != null) {
                        mCallback.onDisConnect();
                    }
                    return;
                }
            }
            try {
                // Sleeping happens outside the lock, leaving the connection free for other
                // requests between beats. An interrupt ends the thread without any callback.
                Thread.sleep(BEAT_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Each byte is compared with its last-seen value, and only changed fields fire, so a steady
     * printer produces no callbacks.
     */
    private void report(byte[] data) {
        if (mCallback == null) {
            return;
        }
        if (data[0] != Constant.lastPowerLevel) {
            Constant.lastPowerLevel = data[0];
            mCallback.onElectricityChange(data[0]);
        }
        if (data[1] != Constant.lastClosingState) {
            Constant.lastClosingState = data[1];
            mCallback.onCoverStatus(data[1]);
        }
        if (data[2] != Constant.lastPaperState) {
            Constant.lastPaperState = data[2];
            mCallback.onPaperStatus(data[2]);
        }
        if (data[3] != Constant.lastRfidReadState) {
            Constant.lastRfidReadState = data[3];
            mCallback.onRfidReadStatus(data[3]);
        }
        if (data[4] != Constant.lastFreeOrBusy) {
            Constant.lastFreeOrBusy = data[4];
            mCallback.onPrinterIsFree(data[4]);
        }
    }
}
