/*
 * DBFlow table row for a symbol, holding a caller-chosen id key, a name and a millisecond
 * timestamp.
 */
package com.android.jcdjq.db

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppDatabase::class)
data class SymbolModel(
    // region 自定义数据库字段
    @Column @PrimaryKey(autoincrement = false) var id: Int = 0,
    @Column var name: String = "",
    @Column var time: Long = System.currentTimeMillis()
    // endregion
) : BaseModel()
