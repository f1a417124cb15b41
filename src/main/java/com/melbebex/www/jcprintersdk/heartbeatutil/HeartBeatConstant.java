/*
 * One process-wide object serves as the lock for text-command exchanges, heartbeat polls and page
 * sending, and holds a volatile switch that pauses heartbeat polling.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

/**
 * 心跳开关。与打印机的每次请求应答都在本对象上同步，心跳与其他请求不会交错使用同一连接。
 */
public class HeartBeatConstant {

    private static final HeartBeatConstant INSTANCE = new HeartBeatConstant();

    private volatile boolean beat = true;

    public static HeartBeatConstant getInstance() {
        return INSTANCE;
    }

    public void setBeat(boolean beat) {
        this.beat = beat;
    }

    public boolean isBeat() {
        return beat;
    }
}
