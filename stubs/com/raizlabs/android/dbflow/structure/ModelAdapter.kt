// Stand-in for DBFlow's ModelAdapter and BaseModel (DBFlow isn't served): the generated
// <Model>_Table adapters extend ModelAdapter; BaseModel.save() updates the model's row when the
// adapter finds it, else inserts one.
package com.raizlabs.android.dbflow.structure

import android.content.ContentValues
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.property.IProperty
import com.raizlabs.android.dbflow.sql.language.property.Property
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.FlowCursor

abstract class ModelAdapter<T>(val databaseDefinition: DatabaseDefinition) {
    abstract fun getModelClass(): Class<T>
    abstract fun getTableName(): String
    abstract fun getAllColumnProperties(): Array<IProperty>
    abstract fun getProperty(columnName: String): Property<*>
    abstract fun getCreationQuery(): String
    abstract fun getCompiledStatementQuery(): String
    open fun getInsertStatementQuery() = getCompiledStatementQuery()
    abstract fun getUpdateStatementQuery(): String
    abstract fun getDeleteStatementQuery(): String
    abstract fun bindToInsertValues(contentValues: ContentValues, model: T)
    open fun bindToContentValues(contentValues: ContentValues, model: T) = bindToInsertValues(contentValues, model)
    abstract fun bindToInsertStatement(statement: DatabaseStatement, model: T, start: Int)
    open fun bindToStatement(statement: DatabaseStatement, model: T) = bindToInsertStatement(statement, model, 0)
    abstract fun bindToUpdateStatement(statement: DatabaseStatement, model: T)
    abstract fun bindToDeleteStatement(statement: DatabaseStatement, model: T)
    abstract fun exists(model: T, wrapper: DatabaseWrapper): Boolean
    abstract fun getPrimaryConditionClause(model: T): OperatorGroup
    abstract fun loadFromCursor(cursor: FlowCursor, model: T)
    abstract fun newInstance(): T
    open fun createSingleModelSaver() = ModelSaver<T>()
    open fun getAutoIncrementingId(model: T): Number = error("${getTableName()} has no autoincrement column")
    open fun getAutoIncrementingColumnName(): String = error("${getTableName()} has no autoincrement column")
    open fun updateAutoIncrement(model: T, id: Number) {}
}

open class BaseModel {
    @Suppress("UNCHECKED_CAST")
    fun save() {
        val adapter = FlowManager.getModelAdapter(javaClass) as ModelAdapter<Any>
        // Unlike DBFlow's BaseModel.save(), which returns whether the model was saved and goes
        // through the one saver its adapter keeps, this save returns nothing and asks
        // createSingleModelSaver for a new saver on every call.
        adapter.createSingleModelSaver().save(adapter, this)
    }
}
