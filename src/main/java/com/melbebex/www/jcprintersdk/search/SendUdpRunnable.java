/*
 * Runs a LAN printer search on its own thread for a window of mWindow milliseconds. It broadcasts
 * the SEARCH datagram, collects replies whose payload is the printer name, and adds each new
 * sender as a PrinterDevice to a list shared with the caller. The caller can end the search early
 * with setStop from another thread. Because the loop adds devices while holding the list's
 * monitor, the caller should hold that same monitor when reading the list.
 */
package com.melbebex.www.jcprintersdk.search;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 局域网搜索：在时间窗口内每秒向本网段广播一次 SEARCH 报文（UDP端口 Constant.SEARCH_UDP_PORT），打印机以自己的
 * 名称应答，收到的打印机加入列表。
 */
public class SendUdpRunnable implements Runnable {

    public static final byte[] SEARCH = "SEARCH".getBytes(StandardCharsets.US_ASCII);

    /**
     * Length of the search window in milliseconds, measured from when run starts.
     */
    private final int mWindow;
    private final ArrayList<PrinterDevice> mDevices;
    /**
     * volatile so that a setStop call from another thread is seen by the loop on its next check.
     */
    private volatile boolean mStop;

    public SendUdpRunnable(int window, ArrayList<PrinterDevice> devices) {
        mWindow = window;
        mDevices = devices;
    }

    public void setStop() {
        mStop = true;
    }

    @Override
    public void run() {
        // Without a broadcast address for the current network there is nowhere to send, so the
        // search ends at once and the list is left untouched.
        InetAddress broadcast = WifiSupport.getBroadcastAddress();
        if (broadcast == null) {
            return;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // The 200 ms receive timeout stops receive from blocking for long, so the stop flag,
            // deadline and resend time are rechecked roughly every 200 ms while no reply arrives.
            socket.setSoTimeout(200);
            long deadline = System.currentTimeMillis() + mWindow;
            // Zero makes the first pass send immediately, so a 3000 ms window gets at most three
            // broadcasts, near 0, 1000 and 2000 ms.
            long nextSearch = 0;
            // One buffer is reused for every reply, and a reply longer than 256 bytes is cut to
            // its first 256.
            byte[] buffer = new byte[256];
            while (!mStop && System.currentTimeMillis() < deadline) {
                if (System.currentTimeMillis() >= nextSearch) {
                    // 每秒重发一次，窗口内才入网的打印机也能应答
                    socket.send(new DatagramPacket(SEARCH, SEARCH.length, broadcast, Constant.SEARCH_UDP_PORT));
                    nextSearch = System.currentTimeMillis() + 1000;
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout is not an error here, only a chance to recheck the loop
                    // conditions.
                    continue;
                }
                String name = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                String ip = packet.getAddress().getHostAddress();
                // Devices are keyed by sender IP, so a printer that answers every broadcast is
                // added once, and a reply with an empty name is ignored.
                synchronized (mDevices) {
                    boolean known = false;
                    for (PrinterDevice device : mDevices) {
                        known |= device.getDeviceIp().equals(ip);
                    }
                    if (!known && !name.isEmpty()) {
                        mDevices.add(new PrinterDevice(name, ip));
                    }
                }
            }
        } catch (IOException e) {
            // Any other I/O failure, such as a failed send, ends the whole search after logging;
            // devices already found stay in the list.
            LogFileUtils.e("SendUdpRunnable", e.toString());
        }
    }
}
