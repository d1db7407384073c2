/*
 * Checks what happens when a database downgraded to schema version 5 is opened. Opening it must
 * enqueue IconThumbDataMigrateWorker, which writes a thumb file for the stored pack and sets a
 * success flag in ThemePreferences. Setup resets the database singleton and installs a test
 * WorkManager that runs work synchronously. Teardown clears both again, so the next test starts
 * from nothing.
 */
package com.lanrivio.ralvetra.icon_studio.data

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.icon.model.IconModel
import app.theme.ThemePreferences
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconThumbDataMigrateWorkerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun testWorkManager() {
        forgetIconDatabase()
        // SynchronousExecutor runs each work request on the thread that enqueues it, so the test
        // needs no background threads.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build())
    }

    /** The process-wide WorkManager would otherwise stay set for the next test's start chain. */
    @After
    fun forgetWorkManager() {
        forgetIconDatabase()
        // Clearing the delegate makes the next getInstance fail or be initialised afresh, instead
        // of returning this test's instance.
        WorkManagerImpl.setDelegate(null)
    }

    /** Stores a pack at today's version, then turns the file back into the version-5 schema (no thumb_url and later columns). */
    private fun storeVersion5PackDatabase() {
        // Inserting through the DAO first creates the file with every current table and one row to
        // carry over.
        IconDatabase.getDatabase(context).jalroVikDao.insert(IconModel(name = "Old pack", updatedTime = 1))
        IconDatabase.getDatabase(context).close()
        // Closing and forgetting the singleton lets the next getDatabase reopen the file and see
        // the version set below.
        forgetIconDatabase()
        // Opens the file directly with SQLiteDatabase, bypassing the app's database class.
        SQLiteDatabase.openDatabase(context.getDatabasePath("icon-pack-db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            val sql = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'icon_studio'", null).use { it.moveToFirst(); it.getString(0) }
            // Renaming keeps the rows while a narrower table is created under the old name.
            db.execSQL("ALTER TABLE icon_studio RENAME TO icon_studio_v9")
            // Removes each listed column's definition, with its upper-case type and constraint
            // words, from the stored CREATE statement. For example, ", `thumb_url` TEXT"
            // disappears.
            db.execSQL(sql.replace(Regex(", `(thumb_url|server_id|type|icon_zip_url|icon_zip_name|is_blur|is_transparent_mockup)` [A-Z ]+"), ""))
            val columns = db.rawQuery("PRAGMA table_info(icon_studio)", null).use { c -> generateSequence { if (c.moveToNext()) "`${c.getString(1)}`" else null }.toList() }
            // Copies only the columns the narrow table still has, so the pack row survives with
            // its older fields.
            db.execSQL("INSERT INTO icon_studio SELECT ${columns.joinToString()} FROM icon_studio_v9")
            // Once the copy is done, the renamed wide table is no longer needed and is dropped.
            db.execSQL("DROP TABLE icon_studio_v9")
            // Drops the table in which Room stores its schema identity hash.
            db.execSQL("DROP TABLE room_master_table")
            // Sets the file's user_version, which is the version the next open migrates from.
            db.version = 5
        }
    }

    @Test
    fun openingAVersion5DatabaseDrawsTheThumbOfEachStoredPack() {
        storeVersion5PackDatabase()

        val dao = IconDatabase.getDatabase(context).jalroVikDao
        // single() fails unless exactly one pack survived the downgrade.
        val pack = dao.getPendingIconSnapshot().single()

        // Looks up the work by the worker class's name used as its tag.
        val works = { WorkManager.getInstance(context).getWorkInfosByTag(IconThumbDataMigrateWorker::class.java.name) }
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper each round. single() throws if no work, or
        // more than one, carries the tag.
        while (works().get().single().state != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(WorkInfo.State.SUCCEEDED, works().get().single().state)
        val thumb = dao.getIconById(pack.id)!!.thumbUrl
        // The path goes into the message, so a failure shows what was stored.
        assertTrue("thumb $thumb", thumb != null && File(thumb).isFile)
        // Defaults to false, so a missing key fails the assertion.
        assertTrue(ThemePreferences.getInstance(context).preferences.getBoolean(IconThumbDataMigrateWorker.MIGRATE_ICON_THUMB_SUCCESS_KEY, false))
    }
}
