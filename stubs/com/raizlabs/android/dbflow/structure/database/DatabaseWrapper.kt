// Stand-in for DBFlow's DatabaseWrapper, DatabaseStatement and FlowCursor (DBFlow isn't served):
// thin wrappers over Android's SQLiteDatabase, SQLiteStatement and Cursor. The generated adapters
// call some members by their obfuscated names (a, b), kept as aliases.
package com.raizlabs.android.dbflow.structure.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import java.io.Closeable

class DatabaseWrapper(private val db: SQLiteDatabase) {
    fun execSQL(sql: String, args: List<Any?> = emptyList()) = db.execSQL(sql, args.toTypedArray())

    fun rawQuery(sql: String, args: List<Any?> = emptyList()): Cursor = db.rawQuery(sql, args.map { it.toString() }.toTypedArray())

    fun compileStatement(sql: String) = DatabaseStatement(db.compileStatement(sql))
}

class DatabaseStatement internal constructor(private val statement: SQLiteStatement) : Closeable {
    fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)

    fun bindString(index: Int, value: String) = statement.bindString(index, value)

    fun a(index: Int, value: Long) = bindLong(index, value)

    fun a(index: Int, value: String) = bindString(index, value)

    fun executeInsert(): Long = statement.executeInsert()

    fun executeUpdateDelete(): Int = statement.executeUpdateDelete()

    override fun close() = statement.close()
}

/** Reads a column by name; a missing column or NULL gives the default. */
class FlowCursor internal constructor(private val cursor: Cursor) {
    private fun index(column: String) = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }

    fun getIntOrDefault(column: String) = index(column)?.let(cursor::getInt) ?: 0

    fun getLongOrDefault(column: String) = index(column)?.let(cursor::getLong) ?: 0L

    fun getStringOrDefault(column: String, defValue: String): String = index(column)?.let(cursor::getString) ?: defValue

    fun a(column: String) = getIntOrDefault(column)

    fun a(column: String, defValue: String) = getStringOrDefault(column, defValue)

    fun b(column: String) = getLongOrDefault(column)
}
