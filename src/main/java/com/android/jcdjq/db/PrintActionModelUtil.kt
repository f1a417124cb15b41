/*
 * Writes print-action rows to the local database and moves them between pending and uploaded.
 * savePrintAction throttles calls, drops a second record stamped with the same second, fills a
 * PrintActionModel from user, device, printer, RFID and location data, and saves it.
 * queryAllPrintActionByStatus returns pending rows and marks them uploaded in the same call. Those
 * rows can then be set back to pending by id, or deleted by id.
 */
package com.android.jcdjq.db

import android.text.format.DateFormat
import com.android.jcdjq.bean.device.PrinterRfidBean
import com.baidu.location.BDLocation
import unnamed.ConnectionManager
import com.raizlabs.android.dbflow.sql.language.Delete
import unnamed.GetAndroidUniqueMark
import unnamed.LocationHelper
import unnamed.Logger
import unnamed.PrinterUtil
import com.raizlabs.android.dbflow.sql.language.SQLite
import unnamed.UserManager
import unnamed.XUtils
import unnamed.getVersionName
import java.util.Date
import java.util.Random

object PrintActionModelUtil {

    /**
     * Time in milliseconds of the last saved row, read by the 1500 ms throttle and changed only
     * once a row is about to be saved.
     */
    var lastSaveTime = 0L

    /**
     * user_id and device_no defaults are evaluated at each call, and printerRfidBean defaults to a
     * new bean whose values fill the RFID columns.
     */
    fun savePrintAction(
        user_id: Int = UserManager.getUserId(),
        device_no: String = GetAndroidUniqueMark.getUniqueMark(XUtils.instance.context),
        template_id: Int,
        input_words: String,
        print_num: Int,
        firmware_version: String,
        hard_version: String,
        printerRfidBean: PrinterRfidBean = PrinterRfidBean(),
        qian_text_id: Int = 0
    ) {
        // Calls within 1500 ms of the last saved record are dropped silently.
        if (System.currentTimeMillis() - lastSaveTime > 1500) {
            // The same string is both stored and used as the duplicate key in the query below.
            val format = "yyyy-MM-dd HH:mm:ss"
            val operate_time =
                DateFormat.format(format, Date(System.currentTimeMillis())).toString()
            // operate_time only has second precision, so a second record in the same second is
            // skipped. This return leaves lastSaveTime unchanged.
            if (SQLite.select().from(PrintActionModel::class.java)
                    .where(PrintActionModel_Table.operate_time.eq(operate_time)).queryList()
                    .size > 0
            ) {
                return
            }
            lastSaveTime = System.currentTimeMillis()
            PrintActionModel().also {
                it.user_id = user_id
                it.phone = UserManager.getPhone()
                it.device_no = device_no
                it.template_id = template_id
                it.input_words = input_words
                it.print_num = print_num
                it.machine_type = ConnectionManager.getInstance().deviceName
                it.firmware_version = firmware_version
                it.hard_version = hard_version
                it.app_version = getVersionName()
                it.operate_time = operate_time
                it.rfid_uid = printerRfidBean.uuid
                it.rfid_one_code = printerRfidBean.barcode
                it.rfid_print_num = printerRfidBean.usedPaperMetres
                // Concatenates the millisecond time with a random 0..99 and parses it; with time
                // 1234567890123 a draw of 7 gives 12345678901237 while 42 gives 123456789012342,
                // so values differ in digit count.
                it.unique_value = "${System.currentTimeMillis()}${Random().nextInt(100)}".toLong()
                it.record_type = if (PrinterUtil.isRfidSupported()) 1 else 0
                it.qian_text_id = qian_text_id
                val address: BDLocation? = LocationHelper.location
                var city = ""
                // city stays "" when there is no stored location or its city is null.
                if (address?.city != null) {
                    city = address.city
                }
                it.city_name = city
                // 1 only when a printer is connected and RFID is supported; otherwise 0.
                it.encryption_type =
                    if (ConnectionManager.getInstance().isConnected()) {
                        if (PrinterUtil.isRfidSupported()) {
                            1
                        } else {
                            0
                        }
                    } else {
                        0
                    }
            }.save()
            Logger.log("printNum: $print_num")
        }
    }

    /**
     * Sets status back to 0 for the rows whose ids are given, so queryAllPrintActionByStatus
     * returns them again.
     */
    fun changePrintActionStatusByList(list: List<PrintActionModel>) {
        val ids = ArrayList<Int>()
        for (model in list) {
            ids.add(model.id)
        }
        SQLite.update(PrintActionModel::class.java).set(PrintActionModel_Table.status.eq(0))
            .where(PrintActionModel_Table.id.`in`(ids)).execute()
    }

    fun deletePrintActionByList(list: List<PrintActionModel>) {
        val ids = ArrayList<Int>()
        for (model in list) {
            ids.add(model.id)
        }
        // Removes only the rows whose ids appear in the list; other fields of the passed models
        // are ignored.
        Delete.table(PrintActionModel::class.java, PrintActionModel_Table.id.`in`(ids))
    }

    /**
     * Marks exactly the fetched ids as 1 before returning, so a second call skips them; the
     * returned objects still hold status 0 in memory.
     */
    fun queryAllPrintActionByStatus(): List<PrintActionModel> {
        val query = SQLite.select().from(PrintActionModel::class.java)
            .where(PrintActionModel_Table.status.eq(0)).queryList()
        val ids = ArrayList<Int>()
        for (model in query) {
            ids.add(model.id)
        }
        SQLite.update(PrintActionModel::class.java).set(PrintActionModel_Table.status.eq(1))
            .where(PrintActionModel_Table.id.`in`(ids)).execute()
        return query
    }
}
