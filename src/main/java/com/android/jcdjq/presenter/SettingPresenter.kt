package com.android.jcdjq.presenter

import com.android.jcdjq.bean.FirmwareBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.FirmwareCallback
import unnamed.UpdateDialog
import unnamed.getVersionCode

class SettingPresenter : BasePresenter<FirmwareCallback>() {

    /** A newer app is offered in the update dialog (FirmwareCallback has no member for it). */
    fun checkAppUpdate() = MainActivityPresenter.checkAppVersion({ view }) {
        val activity = view?.appCompatActivity
        if (activity != null && it.version > getVersionCode()) {
            UpdateDialog(it.url, it.name, it.release_description, activity, it.is_force_update == 1).show()
        }
    }

    /**
     * The firmware the server has for the printer's hardware, with whether it is newer than the
     * printer's; [isUpdate] asks the view to offer it at once.
     */
    fun checkFirmwareUpgrade(hardwareVersion: String, softwareVersion: String, isUpdate: Boolean = false) =
        send(FIRMWARE_CHECK, mapOf("hard_version" to hardwareVersion, "soft_version" to softwareVersion), ViewAnswer({ view }) {
            view?.handleFirmware(it.toBean<FirmwareBean>(), isUpdate)
        })

    /** The account is deleted on the server; the view then signs out. */
    fun cancelAccount() = send(CANCEL_ACCOUNT, emptyMap(), ViewAnswer({ view }) { view?.onLogout() })

    companion object {
        const val FIRMWARE_CHECK = "app/v1.1/firmware/check"
        const val CANCEL_ACCOUNT = "app/v1.1/user/cancel"
    }
}
