/*
 * Declares the DBFlow database by name and version and registers two schema migrations keyed to
 * that version. When an installed database older than VERSION is opened, DBFlow runs both, each
 * adding new columns to one model's table.
 */
package com.android.jcdjq.db

import com.raizlabs.android.dbflow.annotation.Database
import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
object AppDatabase {
    const val NAME = "AppDatabase"

    /**
     * Both migrations below are keyed to this value, so they run only when upgrading from a lower
     * version.
     */
    const val VERSION = 10


    @Migration(version = VERSION, database = AppDatabase::class)
    class Migration2UsualAction(table: Class<UsualActionModel>) : AlterTableMigration<UsualActionModel>(table) {
        override fun onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "unique_value")
            addColumn(SQLiteType.INTEGER, "status")
        }
    }


    @Migration(version = VERSION, database = AppDatabase::class)
    class Migration2PrintAction(table: Class<PrintActionModel>) : AlterTableMigration<PrintActionModel>(table){
        /**
         * addColumn only queues each column; the ALTER TABLE statements run when the migration
         * executes.
         */
        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT, "rfid_uid")
            addColumn(SQLiteType.TEXT, "rfid_one_code")
            addColumn(SQLiteType.INTEGER, "rfid_print_num")
            addColumn(SQLiteType.INTEGER, "unique_value")
            addColumn(SQLiteType.INTEGER, "status")
            addColumn(SQLiteType.INTEGER, "record_type")
            addColumn(SQLiteType.TEXT, "app_version")
            addColumn(SQLiteType.INTEGER, "qian_text_id")
            addColumn(SQLiteType.TEXT, "city_name")
            addColumn(SQLiteType.INTEGER, "encryption_type")
        }
    }
}
