/*
 * DBFlow table of logged user actions, each stamped with user, phone, device, time and a numeric
 * unique value, plus an upload status.
 */
package com.android.jcdjq.db

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * The database assigns the id on insert, and status starts at 0.
 */
@Table(database = AppDatabase::class)
data class UsualActionModel(
    @PrimaryKey(autoincrement = true) var id: Int = 0,
    @Column var code: String = "",
    @Column var user_id: Int = 0,
    @Column var phone: String = "",
    @Column var device_no: String = "",
    @Column var desc: String = "",
    @Column var operate_time: String = "",
    @Column var unique_value: Long = 0,
    // 0：未上传， 1：上传中
    @Column var status: Int = 0
) : BaseModel()
