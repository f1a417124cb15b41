package com.android.jcdjq.db

import com.raizlabs.android.dbflow.annotation.Database
import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.SQLiteType as i20
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration as j30

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
object AppDatabase {
    const val NAME = "AppDatabase"

    const val VERSION = 10


    @Migration(version = VERSION, database = AppDatabase::class)
    class Migration2UsualAction(table: Class<UsualActionModel>) : j30<UsualActionModel>(table) {
        override fun onPreMigrate() {
            // unique_value and status are added to both tables, always as INTEGER.
            addColumn(i20.INTEGER, "unique_value")
            addColumn(i20.INTEGER, "status")
        }
    }


    @Migration(version = VERSION, database = AppDatabase::class)
    class Migration2PrintAction(table: Class<PrintActionModel>) : j30<PrintActionModel>(table){
        override fun onPreMigrate() {
            // Column names are plain strings, not checked here against PrintActionModel's fields.
            addColumn(i20.TEXT, "rfid_uid")
            addColumn(i20.TEXT, "rfid_one_code")
            addColumn(i20.INTEGER, "rfid_print_num")
            addColumn(i20.INTEGER, "unique_value")
            addColumn(i20.INTEGER, "status")
            addColumn(i20.INTEGER, "record_type")
            addColumn(i20.TEXT, "app_version")
            addColumn(i20.INTEGER, "qian_text_id")
            addColumn(i20.TEXT, "city_name")
            addColumn(i20.INTEGER, "encryption_type")
        }
    }
}
