/*
 * Holds a TCP connection to a network printer at a given IP, on port 9100 with a 6000 ms connect
 * timeout. createSocket opens the shared static socket and fills this instance's streams.
 * hasSocket and isEnabled check that the connection is still usable, and closeSocket closes and
 * clears it. getSocket and setSocket read and replace the shared socket directly.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 *   Description  : WiFi设备属性.
 */

public class WiFiDeviceAttributes extends AbstractDeviceAttributes {
    /**
     * Static, so all instances share one socket. The streams are per instance, so they can
     * disagree with the socket after setSocket or from another instance.
     */
    public static Socket sSocket;
    public String mDeviceIp;
    public int mPort;
    public int mTimeOut;
    public InputStream mInputStream;
    public OutputStream mOutputStream;
    public static final int DEFAULT_PORT = 9100;
    public static final int DEFAULT_TIMEOUT = 6000;

    public WiFiDeviceAttributes(String deviceIp) {
        this.mDeviceIp = deviceIp;
        // The timeout is in milliseconds and is used only for connect.
        this.mPort = DEFAULT_PORT;
        this.mTimeOut = DEFAULT_TIMEOUT;
    }

    public boolean hasSocket() {
        // getKeepAlive serves only as a probe: it throws SocketException once the socket is
        // closed, which makes the result false.
        if (sSocket != null && sSocket.isConnected() && mOutputStream != null && mInputStream != null) {
            try {
                sSocket.getKeepAlive();
            } catch (SocketException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public void closeSocket() {
        // Each reference is cleared only after its own close succeeds. An IOException stops the
        // sequence and leaves that reference and the later ones set.
        try {
            if (null != mOutputStream) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (null != mInputStream) {
                mInputStream.close();
                mInputStream = null;
            }
            if (null != sSocket) {
                sSocket.close();
                sSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean createSocket() {
        // An open, connected shared socket makes this return false without touching it, so false
        // alone does not mean there is no connection.
        if (sSocket != null && !sSocket.isClosed() && sSocket.isConnected()) {
            return false;
        } else {
            // A socket left unconnected is closed before it is replaced.
            closeSocket();
            sSocket = new Socket();
            try {
                // bind(null) picks an ephemeral local port on any local address.
                sSocket.bind(null);
                // Disables Nagle's algorithm so short command frames are sent at once instead of
                // being buffered.
                sSocket.setTcpNoDelay(true);
                sSocket.connect(new InetSocketAddress(this.mDeviceIp, this.mPort), this.mTimeOut);
                if (!sSocket.isConnected()) {
                    return false;
                } else {

                    mInputStream = sSocket.getInputStream();
                    mOutputStream = sSocket.getOutputStream();
                }
            } catch (IOException e) {
                // The IOException is not rethrown. The failed socket is closed, and with no
                // streams set the result below is false.
                e.printStackTrace();
                closeSocket();
            }
            return mOutputStream != null && mInputStream != null;
        }
    }

    public boolean isEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns true only when WiFi is on and hasSocket passes. A null WifiManager gives false.
        return wifiManager != null && wifiManager.isWifiEnabled() && this.hasSocket();
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public Socket getSocket() {
        return sSocket;
    }

    public void setSocket(Socket socket) {
        WiFiDeviceAttributes.sSocket = socket;
    }

}
