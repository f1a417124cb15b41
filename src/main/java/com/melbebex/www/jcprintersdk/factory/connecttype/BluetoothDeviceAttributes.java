/*
 * Opens a classic Bluetooth RFCOMM connection to the device at a given address and exposes its
 * streams. The constructor resolves the device, and createSocket connects with one retry and fills
 * the streams. hasSocket checks that the socket and both streams are present, and closeSocket
 * closes them and clears the references. The device and socket are static and shared by all
 * instances, while each instance has its own streams.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 *   Description  : 经典蓝牙通信设备属性.
 */
public class BluetoothDeviceAttributes extends AbstractDeviceAttributes {
    public static final String TAG = "BluetoothDeviceAttribut";
    public static BluetoothSocket mBluetoothSocket;
    public OutputStream mOutputStream;
    public InputStream mInputStream;

    public static BluetoothDevice mBluetoothDevice;

    /**
     * 获取UUID
     *
     * @return UUID
     */
    public static UUID getUuid() {
        // This is the standard Serial Port Profile UUID, so the link is a plain RFCOMM serial
        // channel.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    public BluetoothDeviceAttributes(String address) {
        // Writes the static device field, so a newer instance changes the target of every
        // instance's later createSocket. A malformed address makes getRemoteDevice throw
        // IllegalArgumentException.
        mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    @Override
    public boolean hasSocket() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected() && mOutputStream != null && mInputStream != null;
    }

    @Override
    public void closeSocket() {
        // An IOException from one close skips the remaining closes, but the finally block still
        // clears all three references.
        try {
            if (null != mOutputStream) {
                mOutputStream.close();
            }
            if (null != mInputStream) {
                mInputStream.close();
            }
            if (null != mBluetoothSocket) {
                mBluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mOutputStream = null;
            mInputStream = null;
            mBluetoothSocket = null;
        }
    }

    @Override
    public boolean createSocket() {
        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(getUuid());
            // 发现后直接链接蓝牙设备阻断
            Thread.sleep(200);
            // connect blocks until it succeeds or throws. Any exception here, including an
            // InterruptedException from the sleep, goes to the single retry below.
            mBluetoothSocket.connect();
            if (!mBluetoothSocket.isConnected()) {
                return false;
            } else {
                mOutputStream = mBluetoothSocket.getOutputStream();
                mInputStream = mBluetoothSocket.getInputStream();
                if (mOutputStream == null || mInputStream == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            // 首次连接失败后重试一次
            try {
                // Any exception from the first attempt, including one from creating the socket,
                // leads to one retry on a new socket after another 200 ms, since a failed connect
                // closes its socket. A second exception returns false.
                Thread.sleep(200);
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(getUuid());
                mBluetoothSocket.connect();
                if (!mBluetoothSocket.isConnected()) {
                    return false;
                } else {
                    mOutputStream = mBluetoothSocket.getOutputStream();
                    mInputStream = mBluetoothSocket.getInputStream();
                    if (mOutputStream == null || mInputStream == null) {
                        return false;
                    }
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public boolean isEnabled(Context context) {
        // Ignores context and reports only whether the default adapter is on, without checking the
        // socket.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }
}
