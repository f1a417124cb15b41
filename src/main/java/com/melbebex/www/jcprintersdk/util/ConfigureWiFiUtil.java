/*
 * Broadcasts a Wi-Fi configuration datagram from one sender thread until some datagram comes back
 * or that thread stops being the current sender. configDevice checks its inputs, stops any earlier
 * sender through destroyLibScanNet, builds the UTF-8 message, records the new thread in mSclib and
 * starts it on broadcast. The thread reads mSclib to learn whether it should keep going, and the
 * static isConfigurationSuccess flag both records a reply and ends the loop.
 */
package com.melbebex.www.jcprintersdk.util;

import android.app.Application;

import com.melbebex.www.jcprintersdk.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 配网：每秒向本网段广播一次 "CONFIG\n设备标识\nSSID\n密码"（UDP端口 Constant.SEARCH_UDP_PORT），
 * 直到设备应答或停止。设备入网后由局域网搜索确认。
 */
public class ConfigureWiFiUtil {

    /**
     * 设备已应答配网报文
     */
    public static volatile boolean isConfigurationSuccess = false;

    private static final ConfigureWiFiUtil INSTANCE = new ConfigureWiFiUtil();

    /**
     * The current sender thread. broadcast keeps looping only while this field holds its own
     * thread, so clearing or replacing the field ends the old loop after its current receive
     * returns or times out, within about a second. The field is volatile so that both threads see
     * the change.
     */
    private volatile Thread mSclib;

    public static ConfigureWiFiUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return 1:正在配网；2:WiFi未打开；3:SSID为空；4:密码少于8位
     */
    public int configDevice(Application application, String password, String ssid, String mac) {
        if (application == null || !WifiSupport.isOpenWifi(application)) {
            return 2;
        }
        if (ssid == null || ssid.isEmpty()) {
            return 3;
        }
        // A null or empty password passes, for an open network; otherwise 1 to 7 characters, such
        // as "abc", returns 4.
        if (password != null && !password.isEmpty() && password.length() < 8) {
            return 4;
        }
        // Retires any earlier sender before the new thread takes over mSclib.
        destroyLibScanNet();
        // For example, mac "AA", ssid "Home" and a null password give "CONFIG\nAA\nHome\n".
        byte[] message = ("CONFIG\n" + mac + "\n" + ssid + "\n" + (password == null ? "" : password))
                .getBytes(StandardCharsets.UTF_8);
        Thread sender = new Thread(() -> broadcast(message));
        // Set before start, so the thread's first loop check already finds itself in mSclib.
        mSclib = sender;
        sender.start();
        return 1;
    }

    /**
     * @return 正在广播配网报文的线程，没有时为null
     */
    public Object getSclib() {
        return mSclib;
    }

    public void destroyLibScanNet() {
        Thread sender = mSclib;
        mSclib = null;
        if (sender != null) {
            sender.interrupt();
        }
    }

    private void broadcast(byte[] message) {
        // With no broadcast target the thread ends without sending anything.
        InetAddress broadcast = WifiSupport.getBroadcastAddress();
        if (broadcast == null) {
            return;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // A 1000 ms receive timeout paces the loop: one send, then up to a second of waiting,
            // then a resend.
            socket.setSoTimeout(1000);
            // The reply's content is never inspected, so any datagram of any length counts as
            // success; a longer one is truncated to 64 bytes.
            byte[] buffer = new byte[64];
            while (mSclib == Thread.currentThread() && !isConfigurationSuccess) {
                socket.send(new DatagramPacket(message, message.length, broadcast, Constant.SEARCH_UDP_PORT));
                try {
                    socket.receive(new DatagramPacket(buffer, buffer.length));
                    isConfigurationSuccess = true;
                } catch (SocketTimeoutException ignored) {
                    // 未应答则再次广播
                }
            }
        } catch (IOException e) {
            LogFileUtils.e("ConfigureWiFiUtil", e.toString());
        }
    }
}
