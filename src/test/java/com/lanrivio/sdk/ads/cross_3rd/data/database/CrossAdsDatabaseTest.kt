/*
 * Writes the ads table by hand as a version-1 file, with no weight column and a single row, then
 * opens it through CrossAdsDatabase so the migration runs. After that the DAO inserts, rejects a
 * duplicate, updates and deletes. rows() reads the table raw as "id:title:weight:clicks", ordered
 * by id. Every database call goes through offMain, because Room by default refuses queries on the
 * main thread.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import migration.AdEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The cross-promotion ads table: a version-1 file is migrated (weight 0), then rows go in, change and go out by id. */
@RunWith(RobolectricTestRunner::class)
class CrossAdsDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Blocks on a fresh single-thread executor; a failure inside the block comes out wrapped in
     * ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit<T> { block() }.get()
    /**
     * Only id and title vary; weight is left to the constructor's default.
     */
    private fun ad(id: Long, title: String) = AdEntity(id, "ad$id", title, "body", "Install", "https://c.example/$id",
        "https://i.example/$id", "https://icon.example/$id", "https://m.example/$id", "1", 10L, 20L, clickCount = 0)

    @Test
    fun aVersionOneTableIsMigratedAndAdsAreInsertedUpdatedAndDeleted() {
        // The parent directory is created first so the file can be written at the path the
        // database class opens.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("cross_ads_db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `ads` (`id` INTEGER NOT NULL, `ad_id` TEXT NOT NULL, `title_text` TEXT NOT NULL, `body_text` TEXT NOT NULL, `cta_text` TEXT NOT NULL, `click_url` TEXT NOT NULL, `impression_url` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `media_url` TEXT NOT NULL, `version` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `click_count` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO ads VALUES (1, 'old', 'Old', 'b', 'c', 'u', 'u', 'u', 'u', '1', 1, 1, 3)")
            // Setting user_version to 1 makes the database class treat the file as old and migrate
            // it.
            it.version = 1
        }
        // Room opens lazily, so the migration runs at the first rows() call below.
        val db = CrossAdsDatabase.getInstance(context)
        val dao = db.adDao()
        fun rows() = offMain {
            db.openHelper.readableDatabase.query("SELECT id, title_text, weight, click_count FROM ads ORDER BY id").use { c ->
                generateSequence { if (c.moveToNext()) "${c.getLong(0)}:${c.getString(1)}:${c.getInt(2)}:${c.getInt(3)}" else null }.toList()
            }
        }
        // The old row keeps its title and its click count of 3, and the migration gives it weight
        // 0.
        assertEquals(listOf("1:Old:0:3"), rows())

        offMain { dao.insert(ad(2, "New")) }
        // The second insert with id 2 breaks the primary key; the catch unwraps the
        // ExecutionException so assertThrows sees the SQLiteConstraintException itself.
        assertThrows(SQLiteConstraintException::class.java) { try { offMain { dao.insert(ad(2, "Again")) } } catch (e: java.util.concurrent.ExecutionException) { throw e.cause!! } }
        // update returns the number of rows changed, here one.
        assertEquals(1, offMain { dao.update(ad(2, "Changed").copy(weight = 5, clickCount = 7)) })
        assertEquals(listOf("1:Old:0:3", "2:Changed:5:7"), rows())

        assertEquals(1, offMain { dao.delete(ad(1, "Old")) })
        // Deleting an id that is absent changes 0 rows rather than failing.
        assertEquals(0, offMain { dao.delete(ad(9, "None")) })
        assertEquals(listOf("2:Changed:5:7"), rows())
    }
}
