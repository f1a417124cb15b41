package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.BluetoothListener
import unnamed.ReceiverListener

class BluetoothReceiver : BroadcastReceiver() {

    companion object {
        /**
         * One static listener is shared by every receiver instance, and registering replaces the
         * previous one.
         */
        private var listener: BluetoothListener? = null

        fun registerListener(listener: BluetoothListener) {
            this.listener = listener
        }

        /** Hands the broadcasts on to the Bluetooth printer service, each to the event it is. */
        fun setListener(listener: ReceiverListener) = registerListener(object : BluetoothListener {
            override fun onDeviceChanged(device: BluetoothDevice?) { device?.let { listener.onDeviceFound(it) } }
            override fun onDeviceConnected(device: BluetoothDevice) = listener.onBondBonding(device)
            override fun onDeviceDisconnected(device: BluetoothDevice?) { device?.let { listener.onDeviceUnbonded(it) } }
            override fun onDeviceBonded(device: BluetoothDevice) = listener.onBondBonded(device)
            override fun onDisconnected(device: BluetoothDevice?) = listener.onDeviceDisconnected(device)
            override fun onDiscoveryStarted() = listener.onDiscoveryStarted()
            override fun onDiscoveryFinished() = listener.onDiscoveryFinished()
            override fun onBluetoothOff() = listener.onAdapterDisabled()
            override fun onConnected(device: BluetoothDevice) = listener.onDeviceConnected(device)
        })
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Intents without an action are ignored.
        val action = intent?.action ?: return
        // Adapter-level actions carry no device extra, so this is null for them.
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        when (action) { // 发现设备
            BluetoothDevice.ACTION_FOUND -> {
                listener?.onDeviceChanged(device)
            } // 配对状态
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // Entering BOND_BONDING is reported as onDeviceConnected and BOND_NONE as
                // onDeviceDisconnected.
                when (device.bondState) {
                    BluetoothDevice.BOND_BONDING -> listener?.onDeviceConnected(device)
                    BluetoothDevice.BOND_NONE -> listener?.onDeviceDisconnected(device)
                    BluetoothDevice.BOND_BONDED -> listener?.onDeviceBonded(device)
                }
            } // 连接已断开
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                listener?.onDisconnected(device)
            } // 扫描开始
            BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                listener?.onDiscoveryStarted()
            } // 扫描结束
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                listener?.onDiscoveryFinished()
            } // 蓝牙打开状态
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The fallback 0 matches none of the STATE_ constants, so a missing extra triggers
                // no callback.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> listener?.onBluetoothOff() // 已关闭
                    BluetoothAdapter.STATE_TURNING_OFF -> listener?.onBluetoothTurningOff() // 关闭中
                    BluetoothAdapter.STATE_ON -> listener?.onBluetoothOn() // 已打开
                    BluetoothAdapter.STATE_TURNING_ON -> listener?.onBluetoothTurningOn() // 打开中
                }
            } // 指定连接
            "broadcast_bluetooth_connected" -> {
                // This is an app-defined action; device is set only if the sender adds
                // EXTRA_DEVICE.
                listener?.onConnected(device)
            }
        }
    }

}
