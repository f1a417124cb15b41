package unnamed

import android.bluetooth.BluetoothDevice

object ReflectUtil {
    /** Starts bonding with the device through its createBond method; true when bonding began. */
    fun createBond(cls: Class<out BluetoothDevice>, device: BluetoothDevice): Boolean =
        cls.getMethod("createBond").invoke(device) as Boolean
}
