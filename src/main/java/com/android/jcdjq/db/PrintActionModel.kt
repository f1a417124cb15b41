/*
 * A DBFlow table row for one print action: who printed, from which device and printer, with which
 * template, text and count, plus RFID label data, city and upload state. The id is assigned by the
 * database, and the three 0/1 flag columns follow the meanings in their inline comments.
 */
package com.android.jcdjq.db

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Every column has a default, so the no-argument constructor builds a row whose fields can then be
 * set one by one before save() from BaseModel writes it.
 */
@Table(database = AppDatabase::class)
data class PrintActionModel(
    @PrimaryKey(autoincrement = true)
    @Column
    var id: Int = 0,
    @Column
    var user_id: Int = 0,
    @Column
    var phone: String = "",
    @Column
    var device_no: String = "",
    @Column
    var template_id: Int = 0,
    @Column
    var input_words: String = "",
    @Column
    var print_num: Int = 1,
    @Column
    var machine_type: String = "",
    @Column
    var firmware_version: String = "",
    @Column
    var hard_version: String = "",
    @Column
    var app_version: String = "",
    @Column
    var operate_time: String = "",
    @Column
    var rfid_uid: String = "",
    @Column
    var rfid_one_code: String = "",
    @Column
    var rfid_print_num: Int = 0,
    @Column
    var unique_value: Long = 0L,
    @Column
    var record_type: Int = 0, //0-传统 1-rfid
    @Column
    var status: Int = 0, // 0-待上传 1-已上传
    @Column
    var encryption_type: Int = 0,//0-未加密  1-加密
    @Column
    var city_name: String = "",
    @Column
    var qian_text_id: Int = 0, //0为空  非0为千段文id
) : BaseModel()
