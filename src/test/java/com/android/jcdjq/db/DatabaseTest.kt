/*
 * Checks the app's local tables through DBFlow under Robolectric. Symbol history keeps one entry
 * per id, with a saved-again id ranked first. Usual-action rows are handed out once and come back
 * only when put back, and never after deletion. A database file written at the previous schema
 * version is upgraded on first ORM access, so old and new rows both carry unique_value.
 */
package com.android.jcdjq.db

import android.database.sqlite.SQLiteDatabase
import com.android.jcdjq.bean.SymbolBean
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun symbolsAreKeptByIdNewestFirst() {
        SymbolTableUtil.saveSymbol(SymbolBean(1, "★"))
        // The pauses keep the saves a few milliseconds apart. Saving id 1 again must leave one
        // entry for it and place it ahead of id 2, giving [1, 2] rather than [1, 2, 1] or [2, 1].
        Thread.sleep(5)
        SymbolTableUtil.saveSymbol(SymbolBean(2, "♥"))
        Thread.sleep(5)
        SymbolTableUtil.saveSymbol(SymbolBean(1, "★"))
        assertEquals(listOf(1, 2), SymbolTableUtil.queryAllSymbol().map { it.id })
    }

    @Test
    fun usualActionsAreTakenOnceUntilPutBackAndThenDeleted() {
        UsualActionModelUtil.saveUsualAction("home_scan")
        UsualActionModelUtil.saveUsualAction("sidebar_setting")
        // A query returns the available rows and marks them taken, so the query right after
        // returns nothing.
        val taken = UsualActionModelUtil.queryAllUsualActionByStatus()
        assertEquals(listOf(1, 2), taken.map { it.id })
        assertEquals(emptyList<UsualActionModel>(), UsualActionModelUtil.queryAllUsualActionByStatus())
        // Putting back only the first taken row (id 1) makes it, and only it, come back on the
        // next query.
        UsualActionModelUtil.changeUsualActionStatusByList(taken.take(1))
        assertEquals(listOf("home_scan"), UsualActionModelUtil.queryAllUsualActionByStatus().map { it.code })
        UsualActionModelUtil.deleteUsualActionByList(taken)
        // Rows are put back after being deleted, so the final empty result shows that putting back
        // cannot revive deleted rows.
        UsualActionModelUtil.changeUsualActionStatusByList(taken)
        assertEquals(emptyList<UsualActionModel>(), UsualActionModelUtil.queryAllUsualActionByStatus())
    }

    @Test
    fun anOlderDatabaseGetsTheMigratedColumns() {
        // The file is written by hand, without the unique_value column, before any ORM access in
        // this test.
        val file = context.getDatabasePath(AppDatabase.NAME + ".db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file.path, null).use {
            it.execSQL("CREATE TABLE `UsualActionTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `code` TEXT, `user_id` INTEGER, `phone` TEXT, `device_no` TEXT, `desc` TEXT, `operate_time` TEXT)")
            it.execSQL("INSERT INTO `UsualActionTable`(`code`) VALUES ('home_scan')")
            // Setting the user version one below AppDatabase.VERSION marks the file as the
            // previous schema, so the ORM upgrades it when it first opens it.
            it.version = AppDatabase.VERSION - 1
        }
        UsualActionModel(code = "home_print_laber", unique_value = 7).save()
        val rows = SQLite.select().from(UsualActionModel::class.java).where().queryList()
        // The pre-upgrade row has no unique_value of its own and is expected to read back as 0,
        // next to the 7 saved after the upgrade.
        assertEquals(listOf("home_scan" to 0L, "home_print_laber" to 7L), rows.map { it.code to it.unique_value })
    }
}
