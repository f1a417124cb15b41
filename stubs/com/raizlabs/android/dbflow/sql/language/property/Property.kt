// Stand-in for DBFlow's Property and IProperty (DBFlow isn't served): a table column that makes
// operators; `a` is the generated adapters' obfuscated name for eq.
package com.raizlabs.android.dbflow.sql.language.property

import com.raizlabs.android.dbflow.sql.QueryBuilder
import com.raizlabs.android.dbflow.sql.language.Operator

interface IProperty {
    fun getQuery(): String
}

class Property<T>(@Suppress("UNUSED_PARAMETER") table: Class<*>, name: String) : IProperty {
    private val column = QueryBuilder.quoteIfNeeded(name)

    override fun getQuery() = column

    fun eq(value: T) = Operator(column, listOf(value), false)

    fun a(value: T) = eq(value)

    fun `in`(values: Collection<T>) = Operator(column, values.toList(), true)
}
