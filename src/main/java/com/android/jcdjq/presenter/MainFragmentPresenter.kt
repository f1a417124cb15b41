package com.android.jcdjq.presenter

import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.bean.RfidInfoBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.device.PrinterRfidBean
import com.android.jcdjq.db.PrintActionModelUtil
import com.obvavo.watermelon.base.presenter.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.GetAndroidUniqueMark
import unnamed.NetworkManager
import unnamed.PrefsUtil
import unnamed.PrintContract
import unnamed.PrintRfidCache
import unnamed.PrinterUtil
import unnamed.XUtils
import java.io.File

/**
 * The main screen's requests: its templates, the consumable in the printer, once labels, the shop,
 * firmware and the print log. Requests the screen makes by itself (not on a tap) are quiet: a
 * failure isn't shown.
 */
class MainFragmentPresenter(view: PrintContract) : BasePresenter<PrintContract>() {

    init {
        this.view = view
    }

    private fun deviceNo() = GetAndroidUniqueMark.getUniqueMark(XUtils.instance.context)

    /** The shop's first-purchase offer. */
    fun loadShopFirstPurchase() = fetch(FIRST_PURCHASE, ViewAnswer({ null }) { view?.showShopFirstPurchase(it.toBean()) })

    /** Whether the paper of this code is on sale. */
    fun checkUpperShelf(oneCode: String) =
        send(UPPER_SHELF, mapOf("one_code" to oneCode), ViewAnswer({ view }) { view?.showUpperShelf(it.toBean()) })

    /** Firmware newer than the connected printer's is offered, and from here it must be installed. */
    fun checkFirmwareUpdate() {
        GlobalScope.launch(Dispatchers.Main) {
            val versions = withContext(Dispatchers.IO) { mapOf("hard_version" to PrinterUtil.getHardwareVersion(), "soft_version" to PrinterUtil.getSoftwareVersion()) }
            send(SettingPresenter.FIRMWARE_CHECK, versions, ViewAnswer({ null }) {
                val firmware = it.toBean<FirmwareBean>()
                if (firmware.isUpdate == 1) view?.onFirmwareUpdate(firmware, true)
            })
        }
    }

    /** The signed-in user's latest template. */
    fun loadDefaultTemplate() = fetch(DEFAULT_TEMPLATE, ViewAnswer({ null }) { view?.showUserTemplate(it.toBean()) })

    /** The template this device printed last, as the print logs it sent tell the server. */
    fun loadLastPrintTemplate() =
        send(LAST_TEMPLATE, mapOf("device_no" to deviceNo()), ViewAnswer({ null }) { view?.showLoadedTemplate(it.toBean()) })

    /**
     * What the server knows of the consumable in the printer (one it doesn't know has id 0), kept
     * by its uuid; with [print] the view prints against it, and a request that failed hands on
     * id -1.
     */
    fun queryRfidInfo(rfid: PrinterRfidBean, label: LabelBean?, print: Boolean) {
        val params = mapOf("uuid" to rfid.uuid, "one_code" to rfid.barcode, "used_number" to rfid.usedPaperMetres.toString())
        send(RFID_INFO, params, ViewAnswer({ null }, { if (print) view?.rfidPrint(RfidInfoBean(id = -1), rfid, label) }) {
            val info = it.toBean<RfidInfoBean>()
            PrintRfidCache.saveRfidInfo(rfid.uuid, info)
            if (print) view?.rfidPrint(info, rfid, label)
        })
    }

    fun checkRfid(rfid: PrinterRfidBean, label: LabelBean?) = queryRfidInfo(rfid, label, true)

    fun loadTemplateByBarcode(code: String) =
        send(BARCODE_TEMPLATE, mapOf("one_code" to code), ViewAnswer({ view }) { view?.showLoadedTemplate(it.toBean()) })

    /** The next once label, kept for the label button. */
    fun requestLabel() = loadLabel(false)

    /** The next once label, kept (ask_label_bean); with [print] it is printed. */
    fun loadLabel(print: Boolean) =
        send(NEXT_LABEL, mapOf("device_no" to deviceNo()), ViewAnswer({ view.takeIf { print } }) {
            PrefsUtil.putString("ask_label_bean", it)
            if (print) view?.printLabel(it.toBean<LabelBean>())
        })

    /** The print log not yet sent goes to the server: deleted once it has it, else kept for the next time. */
    fun syncPrintActions() {
        val actions = PrintActionModelUtil.queryAllPrintActionByStatus()
        if (actions.isEmpty()) return
        send(PRINT_LOG, mapOf("data" to JSON.toJSONString(actions)), ViewAnswer({ null }, { PrintActionModelUtil.changePrintActionStatusByList(actions) }) {
            PrintActionModelUtil.deletePrintActionByList(actions)
        })
    }

    /** The template just printed joins the signed-in user's recent prints, with its copies and words. */
    fun saveLatelyTemplate(bean: TemplateBean, count: Int, words: ArrayList<String>) = send(
        SAVE_TEMPLATE,
        mapOf("template" to JSON.toJSONString(bean), "print_num" to count.toString(), "words" to words.joinToString(",")),
        ViewAnswer({ null }) {}
    )

    /** A template of the label on screen, with its picture, stored for the signed-in user and shown. */
    fun createUserTemplate(bean: TemplateBean, file: File, type: Int, logos: ArrayList<Any>) =
        NetworkManager.createMultipartHelper().setUrl(CREATE_TEMPLATE)
            .addParam("template", JSON.toJSONString(bean))
            .addParam("type", type.toString())
            .addParam("logos", JSON.toJSONString(logos))
            .addFile("thumb", file)
            .build().execute(ViewAnswer({ view }) { view?.showSavedTemplate(it.toBean<UserTemplateBean>()) })

    companion object {
        const val FIRST_PURCHASE = "app/v1.1/shop/firstPurchase"
        const val UPPER_SHELF = "app/v1.1/shop/upperShelf"
        const val DEFAULT_TEMPLATE = "app/v1.1/template/user/default"
        const val LAST_TEMPLATE = "app/v1.1/template/last"
        const val BARCODE_TEMPLATE = "app/v1.1/template/barcode"
        const val SAVE_TEMPLATE = "app/v1.1/template/user/save"
        const val CREATE_TEMPLATE = "app/v1.1/template/user/create"
        const val RFID_INFO = "app/v1.1/rfid/info"
        const val NEXT_LABEL = "app/v1.1/label/next"
        const val PRINT_LOG = "app/v1.1/print/log"
    }
}
