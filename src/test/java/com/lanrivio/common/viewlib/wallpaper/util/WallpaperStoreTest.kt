package com.lanrivio.common.viewlib.wallpaper.util

import android.graphics.Bitmap
import android.graphics.Color
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperStoreTest {
    /** Drops the database that an earlier test opened, so that this test counts only its own items. */
    @Before
    fun freshDatabase() = LockScreenDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun savingAWallpaperWritesItsFilesAndStoresTheLockItem() {
        val context = RuntimeEnvironment.getApplication()
        val dao = LockScreenDatabase.getDatabase(context).lockDao()
        val bitmap = Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val id = runBlocking(Dispatchers.IO) { context.saveWallpaper(dao, LockScreenItem(), bitmap) }
        assertTrue(id > 0)
        val stored = runBlocking(Dispatchers.IO) { dao.getLockById(id) }!!
        assertTrue(File(stored.pathWallpaperNormal!!).length() > 0)
        assertTrue(File(stored.pathWallpaperBlur!!).length() > 0)
        assertEquals(stored.pathWallpaperNormal, stored.wallpaperHome)

        Thread.sleep(2) // file names are made from the clock's milliseconds
        // Saving the item again replaces its row and removes the files it had before.
        val again = runBlocking(Dispatchers.IO) { context.saveWallpaper(dao, stored.copy(), bitmap) }
        assertEquals(id, again)
        assertFalse(File(stored.pathWallpaperNormal!!).exists())
        assertEquals(1, runBlocking(Dispatchers.IO) { dao.getAll(false) }.size)
    }
}
