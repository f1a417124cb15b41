/*
 * Keeps printer RFID state: the current printer in memory, print strategies keyed by serial and
 * RFID info keyed by uuid as JSON strings in two SharedPreferences files. Reads fall back to
 * default beans when nothing is stored under the key. Saving a strategy logs each strategy id it
 * recognizes before writing it.
 */
package unnamed

import android.content.Context
import androidx.core.content.edit
import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.RfidInfoBean
import com.android.jcdjq.bean.RfidPrintStrategyBean
import com.android.jcdjq.bean.RfidStatusBean
import com.android.jcdjq.bean.RfidStrategyBean
import com.android.jcdjq.bean.device.PrinterRfidBean

internal object PrintRfidCache {
    private var currentPrinter: PrinterRfidBean? = null

    /**
     * Opened lazily on first use, so XUtils.instance.context must be set before the first strategy
     * read or write.
     */
    private val preferencesStrategy by lazy {
        XUtils.instance.context.getSharedPreferences("print_strategy", Context.MODE_PRIVATE)
    }
    private val preferencesRfid by lazy {
        XUtils.instance.context.getSharedPreferences("print_rfid", Context.MODE_PRIVATE)
    }

    fun getPrinterRfid() = currentPrinter

    fun clearRfid() {
        preferencesRfid.edit {
            clear()
        }
    }

    fun savePrintStrategy(sn: String, bean: RfidPrintStrategyBean) {
        // Ids 1 to 4 are only logged, other ids pass silently, and the whole bean is stored either
        // way.
        bean.print_strategy.forEach {
            when (it.id) {
                1 -> Logger.log("非法打印策略： 最低浓度, 浓度值: ${it.option}")
                2 -> Logger.log("非法打印策略： 禁止批量打印")
                3 -> Logger.log("非法打印策略： 禁止打印")
                4 -> Logger.log("非法打印策略： 无限制")
            }
        }

        preferencesStrategy.edit {
            putString(sn, bean.toJson())
        }
    }

    fun getPrintStrategy(sn: String): RfidPrintStrategyBean {
        val printStrategyJson = preferencesStrategy.getString(sn, "") ?: ""
        // With no stored entry, a default bean is built from sn, one default strategy and a
        // default status; otherwise the stored JSON is parsed by fastjson.
        return if (printStrategyJson.isEmpty()) {
            RfidPrintStrategyBean(sn, arrayListOf(RfidStrategyBean()), RfidStatusBean())
        } else JSON.parseObject(printStrategyJson, RfidPrintStrategyBean::class.java)!!
    }

    fun saveRfidInfo(uuid: String, bean: RfidInfoBean) {
        preferencesRfid.edit {
            putString(uuid, bean.toJson())
        }
    }

    fun getRfidInfo(uuid: String): RfidInfoBean {
        val rfidInfoJson = preferencesRfid.getString(uuid, "") ?: ""
        return if (rfidInfoJson.isEmpty()) RfidInfoBean() else JSON.parseObject(rfidInfoJson, RfidInfoBean::class.java)!!
    }

    fun setPrinterRfid(printer: PrinterRfidBean? = null) {
        // a printer without uuid is ignored, null clears the current printer
        if (printer != null && printer.uuid.isNullOrEmpty()) {
            return
        }
        currentPrinter = printer
    }
}

private fun Any.toJson(): String = JsonParser.toJson(this)
