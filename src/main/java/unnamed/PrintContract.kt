/*
 * Callback contract for the print screens, which also extends ErrorCallback. It has one method per
 * print flow: firmware updates, RFID labels, plain labels, loaded and saved templates, shelf
 * placement, first purchases and user templates. rfidPrint defaults rfidInfo to a new RfidInfoBean
 * and label to null, so callers need to pass only printerRfid.
 */
package unnamed

import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.bean.RfidInfoBean
import com.android.jcdjq.bean.ShopFirstPurchaseBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.UpperShelfBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.device.PrinterRfidBean

interface PrintContract : ErrorCallback {
    /**
     * 固件打印
     */
    fun onFirmwareUpdate(firmware: FirmwareBean, forceUpdate: Boolean)

    /**
     * rfid 打印
     */
    fun rfidPrint(
        rfidInfo: RfidInfoBean = RfidInfoBean(),
        printerRfid: PrinterRfidBean,
        label: LabelBean? = null
    )

    /**
     * 标签打印
     */
    fun printLabel(label: LabelBean)

    /**
     * 模板打印
     */
    fun showLoadedTemplate(template: TemplateBean)

    fun showSavedTemplate(template: TemplateBean)

    /**
     * 上架打印
     */
    fun showUpperShelf(upperShelf: UpperShelfBean)

    /**
     * 首次进货打印
     */
    fun showShopFirstPurchase(shopFirstPurchase: ShopFirstPurchaseBean)

    fun showUserTemplate(template: UserTemplateBean)
}
