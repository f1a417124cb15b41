// Stand-in for DBFlow's FlowManager, FlowConfig and DatabaseDefinition (DBFlow isn't served): one
// Android SQLite file per @Database class; a model's adapter is its generated <Model>_Table class,
// whose table is created on first use.
package com.raizlabs.android.dbflow.config

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.raizlabs.android.dbflow.annotation.Database
import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.raizlabs.android.dbflow.structure.ModelAdapter
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import java.lang.reflect.ParameterizedType

class FlowConfig private constructor(val context: Context) {
    class Builder(private val context: Context) {
        fun build() = FlowConfig(context.applicationContext)
    }
}

object FlowManager {
    private lateinit var config: FlowConfig
    private val databases = HashMap<Class<*>, DatabaseDefinition>()
    private val adapters = HashMap<Class<*>, ModelAdapter<*>>()

    @JvmStatic
    @Synchronized
    fun init(flowConfig: FlowConfig) {
        databases.values.forEach { it.close() }
        databases.clear()
        adapters.clear()
        config = flowConfig
    }

    @JvmStatic
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getModelAdapter(table: Class<T>): ModelAdapter<T> = adapters.getOrPut(table) {
        newModelAdapter(table).also { it.databaseDefinition.getWritableDatabase().execSQL(it.getCreationQuery()) }
    } as ModelAdapter<T>

    @Suppress("UNCHECKED_CAST")
    internal fun <T> newModelAdapter(table: Class<T>): ModelAdapter<T> {
        // A class without @Table throws NullPointerException here, unlike DBFlow, which throws
        // InvalidDBConfiguration when it finds no adapter for a class.
        val databaseClass = table.getAnnotation(Table::class.java)!!.database.java
        val definition = databases.getOrPut(databaseClass) { DatabaseDefinition(config.context, databaseClass) }
        return Class.forName(table.name + "_Table").getConstructor(DatabaseDefinition::class.java)
            .newInstance(definition) as ModelAdapter<T>
    }
}

class DatabaseDefinition internal constructor(context: Context, private val databaseClass: Class<*>) {
    private val database = databaseClass.getAnnotation(Database::class.java)!!
    private val helper = object : SQLiteOpenHelper(context, database.name + ".db", null, database.version) {
        // Creates nothing, unlike DBFlow, whose helper creates the database's tables along with
        // the file; in this stub each table is created when its adapter is first requested.
        override fun onCreate(db: SQLiteDatabase) {}

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            databaseClass.declaredClasses
                .filter { (it.getAnnotation(Migration::class.java)?.version ?: 0) in oldVersion + 1..newVersion }
                .sortedBy { it.getAnnotation(Migration::class.java)!!.version }
                .forEach {
                    val table = (it.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
                    (it.getConstructor(Class::class.java).newInstance(table) as AlterTableMigration<*>).migrate(DatabaseWrapper(db))
                }
        }
    }

    fun getWritableDatabase() = DatabaseWrapper(helper.writableDatabase)

    internal fun close() = helper.close()
}
