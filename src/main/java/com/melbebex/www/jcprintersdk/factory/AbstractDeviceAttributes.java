/*
 * Abstracts the socket and byte streams of one connection type. HeartbeatThread reads its streams
 * through it and calls closeSocket after repeated missed beats.
 */
package com.melbebex.www.jcprintersdk.factory;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一种连接方式（蓝牙或WiFi）的socket与其读写流
 */
public abstract class AbstractDeviceAttributes {

    public abstract boolean hasSocket();

    public abstract void closeSocket();

    public abstract boolean createSocket();

    public abstract OutputStream getOutputStream();

    public abstract InputStream getInputStream();

    /**
     * 连接方式是否可用（蓝牙或WiFi已打开）
     */
    public abstract boolean isEnabled(Context context);
}
