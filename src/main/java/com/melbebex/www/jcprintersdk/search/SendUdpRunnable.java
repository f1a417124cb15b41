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
 * 局域网搜索：向本网段广播 SEARCH 报文（UDP端口 Constant.SEARCH_UDP_PORT），打印机以自己的名称应答，
 * 在时间窗口内收到的打印机加入列表。
 */
public class SendUdpRunnable implements Runnable {

    public static final byte[] SEARCH = "SEARCH".getBytes(StandardCharsets.US_ASCII);

    private final int mWindow;
    private final ArrayList<PrinterDevice> mDevices;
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
        InetAddress broadcast = WifiSupport.getBroadcastAddress();
        if (broadcast == null) {
            return;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(200);
            socket.send(new DatagramPacket(SEARCH, SEARCH.length, broadcast, Constant.SEARCH_UDP_PORT));
            long deadline = System.currentTimeMillis() + mWindow;
            byte[] buffer = new byte[256];
            while (!mStop && System.currentTimeMillis() < deadline) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String name = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                String ip = packet.getAddress().getHostAddress();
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
            LogFileUtils.e("SendUdpRunnable", e.toString());
        }
    }
}
