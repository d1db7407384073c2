package com.lanrivio.iosgallery.lib.details

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.clock.util.FreshProcess
import app.gallery.GalleryPagerAdapter
import app.gallery.repository.GalleryRepository
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** The photo viewer opens on the photo that it is asked to view; its heart marks that photo as a favourite. */
@RunWith(RobolectricTestRunner::class)
class PhotoDetailsActivityTest {
    @get:Rule val fresh = FreshProcess()
    /** The device's media store: one files table that answers the query as SQLite would. */
    class Media : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER, _data TEXT, date_modified INTEGER, date_added INTEGER, mime_type TEXT, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER)")
            execSQL("INSERT INTO files VALUES (1, 'a.jpg', 'Camera', 7, '/a.jpg', 100, 100, 'image/jpeg', 0, 10, 4, 3, 0), (2, 'b.jpg', 'Camera', 7, '/b.jpg', 300, 300, 'image/jpeg', 0, 10, 4, 3, 0)")
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("files", projection, selection, args, null, null, sort)
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun opensOnTheViewedPhotoAndTheHeartMakesItAFavourite() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val view = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)).setClass(context, PhotoDetailsActivity::class.java)
        val viewer = fresh.open(Robolectric.buildActivity(PhotoDetailsActivity::class.java, view))
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPager)!!
        // Newest first, the viewed photo (id 1) is not the first page: the pager moves to it once it holds the list.
        assertTrue(idleUntil { (pager.adapter as GalleryPagerAdapter).currentList.getOrNull(pager.currentItem)?.mediaId == 1L && pager.currentItem > 0 })

        val heart = viewer.findViewById<View>(R.id.favoriteButton)!!
        heart.performClick()
        val repository = GalleryRepository.getInstance(context)
        assertTrue(idleUntil { runBlocking { repository.getFavoriteIds() } == listOf(1L) && heart.isSelected })
        assertEquals(listOf(1L), runBlocking { repository.getFavoriteIds() })
    }
}
