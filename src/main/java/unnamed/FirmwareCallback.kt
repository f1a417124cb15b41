package unnamed

import com.android.jcdjq.bean.FirmwareBean

/**
 * Errors arrive through the inherited ErrorCallback methods, not through this interface.
 */
interface FirmwareCallback : ErrorCallback {
    fun onFirmware(firmware: FirmwareBean,updateIgnoreable : Boolean)

    fun onDone()
}
