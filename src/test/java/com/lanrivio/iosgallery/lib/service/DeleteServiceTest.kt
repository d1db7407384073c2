/*
 * Tests DeleteService by starting it with action-string intents and checking files afterwards.
 * runUntilTrashChanged is the shared driver: it registers for the service's local trash-changed
 * broadcast, starts the service, then alternates idling the main looper and short sleeps until the
 * broadcast arrives or 10 s pass. The tests cover deleting trash files, restoring a trashed photo
 * into the media store, refusing to delete a photo that cannot be copied, and naming trash copies
 * when one source fails to open. That last case goes through PhotoFiles, a provider registered
 * under the media store's authority.
 */
package com.lanrivio.iosgallery.lib.service

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clock.util.FreshProcess
import app.gallery2.TestMediaStore
import gallery.model.MediaType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class DeleteServiceTest {
    @get:Rule val fresh = FreshProcess()

    /** Starts the service with [intent] and waits up to 10 s for its trash-changed broadcast; true once it came. */
    private fun runUntilTrashChanged(intent: Intent): Boolean {
        // The receiver sets this flag, and the polling loop below reads it.
        var changed = false
        // Registered before the service starts, so a broadcast sent early is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { changed = true }
        }, IntentFilter("action_trash_data_changed"))
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DeleteService::class.java, intent).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 10_000
        // Idling delivers main-looper posts, including the local broadcast, while the sleep gives
        // background work time to run. The loop gives up when the deadline passes.
        while (!changed && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return changed
    }

    @Test
    fun emptyingTheTrashDeletesOnlyFilesInsideItAndTellsTheGallery() {
        val context = RuntimeEnvironment.getApplication()
        val inTrash = File(context.filesDir, "Trash/a.png").apply { parentFile!!.mkdirs(); writeText("x") }
        // Trash2 shares the prefix of Trash, so b.png surviving shows that the check is by folder
        // and not by string prefix.
        val outside = File(context.filesDir, "Trash2/b.png").apply { parentFile!!.mkdirs(); writeText("x") }
        val intent = Intent("action_delete_from_internal").putExtra("extra_uri", arrayOf(inTrash.path, outside.path))
        val changed = runUntilTrashChanged(intent)

        assertTrue(changed)
        assertFalse(inTrash.exists())
        assertTrue(outside.exists())
    }

    @Test
    fun aPhotoRestoredFromTheTrashIsWrittenToTheMediaStoreAndLeavesTheTrash() {
        val context = RuntimeEnvironment.getApplication()
        // The store's one row gives the path that the restored photo is written to.
        TestMediaStore.install().add(1, 0)
        // The folder is created so that the restore has a place to write its file.
        val target = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1.jpg").apply { parentFile!!.mkdirs() }
        // A real 4×4 PNG, so the trashed photo decodes.
        val trashed = File(context.filesDir, "Trash/a.png").apply { parentFile!!.mkdirs(); outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val intent = Intent("action_restore_from_trash").putExtra("extra_uri", arrayOf(trashed.path))
        val changed = runUntilTrashChanged(intent)

        assertTrue(changed)
        assertFalse(trashed.exists())
        // The restored bytes are now at the store's path.
        assertTrue(target.length() > 0)
    }

    @Test
    fun aPhotoThatCannotBeCopiedToTheTrashIsNotDeleted() {
        // The photo's bytes are not an image, so no trash copy can be made of it.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // The store's own copy of the photo is not an image either.
        TestMediaStore.install().add(1, 0).saved.writeText("not an image")
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1.jpg").apply { parentFile!!.mkdirs(); writeText("not an image") }
        // Ids and types are parallel arrays, so photo 1 is typed PHOTO.
        val intent = Intent("action_move_to_trash").putExtra("extra_id", longArrayOf(1)).putExtra("extra_type", intArrayOf(MediaType.PHOTO.ordinal))
        val changed = runUntilTrashChanged(intent)

        // The broadcast is still sent when the photo could not be trashed.
        assertTrue(changed)
        // A photo moved to the trash has its file at the store's path deleted; this one stays.
        assertTrue(photo.exists())
    }

    @Test
    fun eachPhotoSavedToTheTrashKeepsItsOwnNameWhenAnEarlierOneCannotBeOpened() {
        val context = RuntimeEnvironment.getApplication()
        // Photo 1 is gone from storage; photo 2 opens.
        Robolectric.setupContentProvider(PhotoFiles::class.java, MediaStore.AUTHORITY)
        // Only photo 2 has bytes; opening photo 1 throws.
        File(context.cacheDir, "2.png").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Names and ids pair by index: one.png with 1 and two.png with 2.
        val intent = Intent("action_save_to_trash").putExtra("extra_uri", arrayOf("one.png", "two.png")).putExtra("extra_id", longArrayOf(1, 2))
        runUntilTrashChanged(intent)

        // Had the failure on photo 1 shifted the names, photo 2 would have been saved as one.png.
        assertTrue(File(context.filesDir, "Trash/two.png").exists())
        assertFalse(File(context.filesDir, "Trash/one.png").exists())
    }

    /** The media store's photo files: photo n's bytes are the cache file n.png, and a photo without one cannot be opened. */
    class PhotoFiles : ContentProvider() {
        /**
         * Maps a Uri ending in n to cacheDir/n.png, read-only; a missing file throws
         * FileNotFoundException, which the caller sees as a failed open.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(context!!.cacheDir, "${uri.lastPathSegment}.png")
            if (!file.exists()) throw FileNotFoundException(uri.toString())
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun onCreate() = true
        /**
         * Only openFile is exercised; the other operations return null or 0.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
