// Stand-in for DBFlow's AlterTableMigration (DBFlow isn't served): adds the columns that
// onPreMigrate names and the table doesn't have yet.
package com.raizlabs.android.dbflow.sql.migration

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

open class AlterTableMigration<T>(private val table: Class<T>) {
    private val columns = LinkedHashMap<String, SQLiteType>()

    open fun onPreMigrate() {}

    fun addColumn(type: SQLiteType, name: String) {
        columns[name] = type
    }

    fun migrate(db: DatabaseWrapper) {
        onPreMigrate()
        val tableName = FlowManager.newModelAdapter(table).getTableName()
        val existing = db.rawQuery("PRAGMA table_info($tableName)").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex("name")) else null }.toList()
        }
        // A table this file never had is created whole on first use.
        if (existing.isEmpty()) return
        for ((name, type) in columns) {
            if (name !in existing) db.execSQL("ALTER TABLE $tableName ADD COLUMN `$name` $type")
        }
    }
}
