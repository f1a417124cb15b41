// Stand-in for DBFlow's query language (DBFlow isn't served): SELECT, UPDATE and DELETE built from
// operators with every value bound as a parameter, run on the model's SQLite database. The
// generated adapters call some members by their obfuscated names (b, a, c, l), kept as aliases.
package com.raizlabs.android.dbflow.sql.language

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.FlowCursor
import com.raizlabs.android.dbflow.sql.language.property.IProperty

interface SQLOperator {
    fun appendTo(sql: StringBuilder, args: MutableList<Any?>)
}

class Operator internal constructor(private val column: String, private val values: List<Any?>, private val isIn: Boolean) :
    SQLOperator {
    override fun appendTo(sql: StringBuilder, args: MutableList<Any?>) {
        // Each value is bound as a ? parameter here, unlike DBFlow, whose operators write the
        // value into the SQL text as a quoted literal.
        sql.append(column).append(if (isIn) values.joinToString(",", " IN (", ")") { "?" } else "=?")
        args.addAll(values)
    }
}

class OperatorGroup : SQLOperator {
    private val operators = ArrayList<SQLOperator>()

    fun and(operator: SQLOperator) = apply { operators += operator }

    fun a(operator: SQLOperator) = and(operator)

    override fun appendTo(sql: StringBuilder, args: MutableList<Any?>) {
        sql.append('(')
        operators.forEachIndexed { i, op -> if (i > 0) sql.append(" AND "); op.appendTo(sql, args) }
        sql.append(')')
    }

    companion object {
        @JvmStatic
        fun clause() = OperatorGroup()

        @JvmStatic
        fun l() = clause()
    }
}

object SQLite {
    @JvmStatic
    fun select() = Select()

    /** The adapters' existence check: hasData counts the rows whatever is selected. */
    @JvmStatic
    fun b() = select()

    @JvmStatic
    fun <T> update(table: Class<T>) = Update(table)
}

class Select internal constructor() {
    fun <T> from(table: Class<T>) = From(table)

    fun <T> a(table: Class<T>) = from(table)
}

class From<T> internal constructor(private val table: Class<T>) {
    fun where(vararg conditions: SQLOperator) = Where(table, null, conditions)

    fun a(vararg conditions: SQLOperator) = where(*conditions)
}

class Update<T> internal constructor(private val table: Class<T>) {
    fun set(vararg assignments: SQLOperator) = Set(table, assignments)
}

class Set<T> internal constructor(private val table: Class<T>, private val assignments: Array<out SQLOperator>) {
    fun where(vararg conditions: SQLOperator) = Where(table, assignments, conditions)
}

/** A SELECT, or an UPDATE when [assignments] are given. */
class Where<T> internal constructor(
    private val table: Class<T>,
    private val assignments: Array<out SQLOperator>?,
    private val conditions: Array<out SQLOperator>
) {
    private val orders = ArrayList<String>()

    fun orderBy(property: IProperty, ascending: Boolean) = apply {
        orders += property.getQuery() + if (ascending) " ASC" else " DESC"
    }

    private fun build(head: String, args: MutableList<Any?>): String {
        val sql = StringBuilder(head)
        assignments?.forEachIndexed { i, op -> sql.append(if (i == 0) " SET " else ","); op.appendTo(sql, args) }
        conditions.forEachIndexed { i, op -> sql.append(if (i == 0) " WHERE " else " AND "); op.appendTo(sql, args) }
        if (orders.isNotEmpty()) sql.append(orders.joinToString(",", " ORDER BY "))
        return sql.toString()
    }

    fun queryList(): List<T> {
        val adapter = FlowManager.getModelAdapter(table)
        val args = ArrayList<Any?>()
        val sql = build("SELECT * FROM " + adapter.getTableName(), args)
        return adapter.databaseDefinition.getWritableDatabase().rawQuery(sql, args).use { c ->
            val cursor = FlowCursor(c)
            generateSequence { if (c.moveToNext()) adapter.newInstance().also { adapter.loadFromCursor(cursor, it) } else null }.toList()
        }
    }

    fun hasData(db: DatabaseWrapper): Boolean {
        val args = ArrayList<Any?>()
        val sql = build("SELECT COUNT(*) FROM " + FlowManager.getModelAdapter(table).getTableName(), args)
        return db.rawQuery(sql, args).use { it.moveToFirst() && it.getLong(0) > 0 }
    }

    fun c(db: DatabaseWrapper) = hasData(db)

    fun execute() = run("UPDATE ")

    internal fun run(head: String) {
        val adapter = FlowManager.getModelAdapter(table)
        val args = ArrayList<Any?>()
        adapter.databaseDefinition.getWritableDatabase().execSQL(build(head + adapter.getTableName(), args), args)
    }
}

object Delete {
    @JvmStatic
    fun <T> table(table: Class<T>, vararg conditions: SQLOperator) = Where(table, null, conditions).run("DELETE FROM ")
}
