// Stand-in for DBFlow's ModelSaver and AutoIncrementModelSaver (DBFlow isn't served): they run the
// adapter's own statements; the auto-increment saver hands the new row id back to the model.
package com.raizlabs.android.dbflow.sql.saveable

import com.raizlabs.android.dbflow.structure.ModelAdapter
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

open class ModelSaver<T> {
    fun save(adapter: ModelAdapter<T>, model: T) {
        val db = adapter.databaseDefinition.getWritableDatabase()
        if (adapter.exists(model, db)) {
            db.compileStatement(adapter.getUpdateStatementQuery()).use {
                adapter.bindToUpdateStatement(it, model)
                it.executeUpdateDelete()
            }
        } else {
            insert(adapter, model, db)
        }
    }

    open fun insert(adapter: ModelAdapter<T>, model: T, db: DatabaseWrapper): Long =
        db.compileStatement(adapter.getInsertStatementQuery()).use {
            adapter.bindToInsertStatement(it, model, 0)
            it.executeInsert()
        }
}

class AutoIncrementModelSaver<T> : ModelSaver<T>() {
    override fun insert(adapter: ModelAdapter<T>, model: T, db: DatabaseWrapper): Long {
        // A model without an id lets the table number it; one with an id keeps it.
        val id = if (adapter.getAutoIncrementingId(model).toLong() > 0) {
            db.compileStatement(adapter.getCompiledStatementQuery()).use {
                adapter.bindToStatement(it, model)
                it.executeInsert()
            }
        } else {
            super.insert(adapter, model, db)
        }
        adapter.updateAutoIncrement(model, id)
        return id
    }
}
