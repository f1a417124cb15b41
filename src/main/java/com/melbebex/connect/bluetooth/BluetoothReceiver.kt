/*
 * Turns Bluetooth system broadcasts, plus one app-defined connected action, into calls on a single
 * listener shared by every receiver instance. Each broadcast reads the device extra and dispatches
 * by action, then by bond or adapter state. Actions or states that match nothing are dropped, and
 * nothing is called before registerListener runs.
 */
package com.melbebex.connect.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.ReceiverListener

class BluetoothReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Held in the companion, so the last registration replaces any earlier one for all
         * receivers.
         */
        private var listener: ReceiverListener? = null

        fun registerListener(listener: ReceiverListener) {
            this.listener = listener
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or one with no action, ends handling here.
        val action = intent?.action ?: return
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        when (action) { // 发现设备
            BluetoothDevice.ACTION_FOUND -> {
                device?.let { listener?.onDeviceFound(it) }
            } // 配对状态
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                when (device.bondState) {
                    BluetoothDevice.BOND_BONDING -> listener?.onBondBonding(device)
                    BluetoothDevice.BOND_NONE -> listener?.onDeviceUnbonded(device)
                    BluetoothDevice.BOND_BONDED -> listener?.onBondBonded(device)
                }
            } // 连接已断开
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                listener?.onDeviceDisconnected(device)
            } // 扫描开始
            BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                listener?.onDiscoveryStarted()
            } // 扫描结束
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                listener?.onDiscoveryFinished()
            } // 蓝牙打开状态
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // A missing state extra reads as 0, which matches none of the four states, so no
                // call is made.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> listener?.onAdapterDisabled() // 已关闭
                    BluetoothAdapter.STATE_TURNING_OFF -> listener?.onBluetoothTurningOff() // 关闭中
                    BluetoothAdapter.STATE_ON -> listener?.onBluetoothOn() // 已打开
                    BluetoothAdapter.STATE_TURNING_ON -> listener?.onBluetoothTurningOn() // 打开中
                }
            } // 指定连接
            "broadcast_bluetooth_connected" -> {
                listener?.onDeviceConnected(device)
            }
        }
    }

}
