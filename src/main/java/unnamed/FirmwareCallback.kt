/*
 * Receives a firmware bean with an update flag, and logout notices.
 */
package unnamed

import com.android.jcdjq.bean.FirmwareBean

interface FirmwareCallback : ErrorCallback {
    fun handleFirmware(bean: FirmwareBean, isUpdate: Boolean)

    fun onLogout()
}
