/*
 * Tests the icon database's DAO against a freshly opened database. forgetIconDatabase resets the
 * singletons first, and the worker test reuses it too.
 */
package com.lanrivio.ralvetra.icon_studio.data

import app.icon.model.IconModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Drops the database (and the repository over it) that an earlier test opened, so that the next getDatabase opens this test's own file. */
internal fun forgetIconDatabase() {
    // Reflection clears the static instance field; the null receiver works because the field is
    // static. The next getDatabase call therefore builds a new database for the current
    // application.
    IconDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // The repository is cleared as well, so it can't keep handing out the DAO of the dropped
    // database.
    IconRepository.instance = null
}

@RunWith(RobolectricTestRunner::class)
class IconDatabaseTest {
    @Before
    fun freshDatabase() = forgetIconDatabase()

    @Test
    fun studioIconsAreStoredFoundByServerIdListedWhilePendingAndUpdated() = runBlocking(Dispatchers.IO) {
        val dao = IconDatabase.getDatabase(RuntimeEnvironment.getApplication()).jalroVikDao
        // insert returns the new row id as a Long, narrowed to Int to compare with model ids.
        val local = dao.insert(IconModel(name = "Mine", updatedTime = 1)).toInt()
        val server = dao.insert(IconModel(name = "Pack", serverId = 42, type = IconModel.ThemeType.SERVER, iconZipUrl = "zip", updatedTime = 2)).toInt()

        // Only the local pack is expected in the pending snapshot; the SERVER-typed pack is not.
        assertEquals(listOf("Mine"), dao.getPendingIconSnapshot().map { it.name })
        assertEquals(server, dao.findServerIconAsync(42)?.id)
        // The copy keeps the row's id, so replaceAll overwrites that row rather than adding one.
        dao.replaceAll(listOf(dao.getIconById(local)!!.copy(name = "Renamed", isBlur = true)))
        val stored = dao.findIconByIdAsync(local)!!
        assertEquals("Renamed", stored.name)
        assertEquals(true, stored.isBlur)
    }
}
