/*
 * Reads and writes SymbolModel rows: saving copies a SymbolBean's id and name with a fresh
 * timestamp, and reading returns every row newest first.
 */
package com.android.jcdjq.db

import com.android.jcdjq.bean.SymbolBean
import com.raizlabs.android.dbflow.sql.language.SQLite

object SymbolTableUtil {
    /**
     * Description 查询
     */
    fun queryAllSymbol(): List<SymbolModel> {
        val select = SQLite.select().from(SymbolModel::class.java).where()
        // Passing false sorts descending by time, so the most recently saved symbol comes first.
        select.orderBy(SymbolModel_Table.time,false)
        return select.queryList()
    }

    fun saveSymbol(bean: SymbolBean) {
        SymbolModel().apply {
            id = bean.id
            name = bean.name
            time = System.currentTimeMillis()
        }.save()
    }

}
