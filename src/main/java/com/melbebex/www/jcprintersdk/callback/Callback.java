package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印机连接状态回调
 */
public interface Callback {

    /**
     * 连接成功
     *
     * @param address     打印机地址
     * @param connectType 0:蓝牙；1:WiFi
     */
    void onConnectSuccess(String address, int connectType);

    /**
     * 连接断开
     */
    void onDisConnect();

    /**
     * 打印机固件异常
     */
    void onFirmErrors();

    /**
     * 心跳上报的电量等级变化（1-4）
     */
    default void onElectricityChange(int powerLevel) {
    }

    /**
     * 心跳上报的开盖状态变化（0:合盖；1:开盖）
     */
    default void onCoverStatus(int coverStatus) {
    }

    /**
     * 心跳上报的纸张状态变化（0:有纸；1:缺纸）
     */
    default void onPaperStatus(int paperStatus) {
    }

    /**
     * 心跳上报的RFID读取状态变化（0:未读到；1:读取成功）
     */
    default void onRfidReadStatus(int rfidReadStatus) {
    }

    /**
     * 心跳上报的忙闲状态变化（0:空闲；1:忙碌）
     */
    default void onPrinterIsFree(int busy) {
    }
}
