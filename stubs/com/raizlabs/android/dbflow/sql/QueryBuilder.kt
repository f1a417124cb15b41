// Stand-in for DBFlow's QueryBuilder and SQLiteType (DBFlow isn't served); `d` is the generated
// adapters' obfuscated name for quoteIfNeeded.
package com.raizlabs.android.dbflow.sql

object QueryBuilder {
    @JvmStatic
    fun quoteIfNeeded(name: String) = if (name.startsWith("`")) name else "`$name`"

    @JvmStatic
    fun d(name: String) = quoteIfNeeded(name)
}

enum class SQLiteType { INTEGER, TEXT }
