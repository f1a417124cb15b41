/*
 * Keeps a local queue of user actions. saveUsualAction inserts rows with status 0, and
 * queryAllUsualActionByStatus returns those rows and sets them to 1 in the database, so a second
 * query skips them. The caller then deletes the batch or resets it to 0 so a later query returns
 * it again.
 */
package com.android.jcdjq.db

import android.text.format.DateFormat
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import unnamed.GetAndroidUniqueMark
import unnamed.UserManager
import unnamed.XUtils
import java.util.Date
import java.util.Random

object UsualActionModelUtil {
    fun queryAllUsualActionByStatus(): List<UsualActionModel> {
        val select = SQLite.select().from(UsualActionModel::class.java).where(UsualActionModel_Table.status.eq(0))
        val queryList = select.queryList()
        val arrayList = arrayListOf<Int>()
        for (userAction in queryList) {
            arrayList.add(userAction.id)
        }
        // Only the ids read above are set to 1, so rows inserted after the select stay at 0. The
        // returned objects still hold status 0 in memory.
        SQLite.update(UsualActionModel::class.java)
            .set(UsualActionModel_Table.status.eq(1))
            .where(UsualActionModel_Table.id.`in`(arrayList))
            .execute()
        return queryList

    }


    /**
     * Puts a batch back to status 0 so the next query returns it again.
     */
    fun changeUsualActionStatusByList(list: List<UsualActionModel>) {
        val arrayList = arrayListOf<Int>()
        for (userAction in list) {
            arrayList.add(userAction.id)
        }
        SQLite.update(UsualActionModel::class.java)
            .set(UsualActionModel_Table.status.eq(0))
            .where(UsualActionModel_Table.id.`in`(arrayList))
            .execute()
    }

    fun deleteUsualActionByList(list: List<UsualActionModel>) {
        val arrayList = arrayListOf<Int>()
        for (userAction in list) {
            arrayList.add(userAction.id)
        }
        // Matches by id, so only rows whose ids appear in the list are removed.
        Delete.table(UsualActionModel::class.java,UsualActionModel_Table.id.`in`(arrayList))
    }

    fun saveUsualAction(
        code: String,
        userId: Int = UserManager.getUserId(),
        device: String = GetAndroidUniqueMark.getUniqueMark(XUtils.instance.context),
        phone: String = UserManager.getPhone(),
        time: String = DateFormat.format("yyyy-MM-dd HH:mm:ss", Date(System.currentTimeMillis())).toString(),
        desc: String = ""
    ) {
        UsualActionModel().apply {
            this.code = code
            this.user_id = userId
            this.desc = desc
            this.device_no = device
            this.operate_time = time
            this.phone = phone
            // Appends a random 0 to 99 to the millisecond time, so 1234567890123 and 42 give
            // 123456789012342, which fits in a Long.
            unique_value = ((System.currentTimeMillis().toString() + Random().nextInt(100)).toLong())
        }.save()
    }
}
