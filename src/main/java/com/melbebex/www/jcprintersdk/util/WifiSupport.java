package com.melbebex.www.jcprintersdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * WiFi状态与本机地址
 */
public class WifiSupport {

    public static boolean isOpenWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * @return 本机第一个非回环IPv4地址，没有时为空字符串
     */
    public static String getIpAddressString() {
        InterfaceAddress address = getInterfaceAddress();
        return address == null ? "" : address.getAddress().getHostAddress();
    }

    /**
     * @return 本机所在网段的广播地址，没有时为null
     */
    public static InetAddress getBroadcastAddress() {
        InterfaceAddress address = getInterfaceAddress();
        return address == null ? null : address.getBroadcast();
    }

    private static InterfaceAddress getInterfaceAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            LogFileUtils.e("WifiSupport", e.toString());
        }
        return null;
    }
}
