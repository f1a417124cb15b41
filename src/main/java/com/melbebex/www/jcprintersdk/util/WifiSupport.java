/*
 * Reports whether Wi-Fi is switched on, and finds the local IPv4 interface address from which the
 * SDK takes its own IP and its broadcast target. getInterfaceAddress walks the interfaces that are
 * up and not loopback, and returns the first IPv4 address it finds. getIpAddressString reads from
 * that address. getBroadcastAddress also reads from it, unless a system property names the target.
 */
package com.melbebex.www.jcprintersdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * WiFi状态与本机地址
 */
public class WifiSupport {

    public static boolean isOpenWifi(Context context) {
        // Going through the application context avoids holding a reference to an activity. A null
        // WifiManager counts as Wi-Fi off.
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
     * 系统属性：设置时局域网搜索与配网发往此地址，而不是网段的广播地址
     */
    public static final String BROADCAST_ADDRESS_PROPERTY = "jcprintersdk.broadcastAddress";

    /**
     * @return 本机所在网段的广播地址（设置了 BROADCAST_ADDRESS_PROPERTY 时为其地址），没有时为null
     */
    public static InetAddress getBroadcastAddress() {
        String setting = System.getProperty(BROADCAST_ADDRESS_PROPERTY);
        if (setting != null) {
            try {
                return InetAddress.getByName(setting);
            } catch (UnknownHostException e) {
                LogFileUtils.e("WifiSupport", e.toString());
                return null;
            }
        }
        InterfaceAddress address = getInterfaceAddress();
        // getBroadcast can itself be null. ConfigureWiFiUtil.broadcast then ends without sending.
        return address == null ? null : address.getBroadcast();
    }

    private static InterfaceAddress getInterfaceAddress() {
        try {
            // Interfaces are tried in the order the system enumerates them, so with more than one
            // network up, the first IPv4 match need not be the Wi-Fi one.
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
