// Stand-in for DBFlow's annotations (DBFlow isn't served). The stand-in FlowManager reads @Table,
// @Database and @Migration at run time instead of generating code from them.
package com.raizlabs.android.dbflow.annotation

import kotlin.reflect.KClass

annotation class Database(val name: String, val version: Int)

annotation class Table(val database: KClass<*>)

annotation class Column

annotation class PrimaryKey(val autoincrement: Boolean = false)

/** Marks a migration class nested in its @Database class; it runs when an older file is upgraded past [version]. */
annotation class Migration(val version: Int, val database: KClass<*>)
