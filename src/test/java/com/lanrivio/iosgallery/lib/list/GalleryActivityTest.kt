/*
 * Opens GalleryActivity over a Trash folder that holds one file dated 31 days back and one current
 * file. It then checks the first permission requested, the day-grid fragment, the DeleteService
 * cleanup intent, and the albums fragment shown after the third bottom-bar item is tapped.
 */
package com.lanrivio.iosgallery.lib.list

import android.Manifest
import android.view.ViewGroup
import app.clock.util.FreshProcess
import app.gallery2.AlbumListFragment
import app.gallery2.GalleryDayFragment
import com.lanrivio.iosgallery.lib.service.DeleteService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The gallery opens on the day grid, asks for media access, sends month-old trash to be deleted and switches to the albums tab. */
@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun opensTheLibraryCleansOldTrashAndSwitchesTabs() {
        val trash = File(context.filesDir, "Trash").apply { mkdirs() }
        // Dated 31 days back, past a month, while new.jpg is current; only old.jpg's path is
        // expected in the cleanup.
        val old = File(trash, "old.jpg").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000) }
        File(trash, "new.jpg").writeText("x")

        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        // The first permission in the activity's latest request must be READ_MEDIA_IMAGES.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(gallery).lastRequestedPermission.requestedPermissions.first())
        ShadowLooper.idleMainLooper()
        assertTrue(gallery.supportFragmentManager.fragments.any { it is GalleryDayFragment })

        var cleanup = shadowOf(context).nextStartedService
        // Skips other started services; if none matches, the loop ends on null and the next line's
        // !! throws.
        while (cleanup != null && cleanup.action != "action_delete_from_internal") cleanup = shadowOf(context).nextStartedService
        assertEquals(DeleteService::class.java.name, cleanup!!.component!!.className)
        // Only the month-old file is sent for deletion; new.jpg is left in the trash.
        assertArrayEquals(arrayOf(old.path), cleanup.getStringArrayExtra("extra_uri"))

        // The bottom bar's third item is Albums.
        val nav = gallery.findViewById<ViewGroup>(com.pritebex.fastlauncher.R.id.bottomNav)!!
        nav.getChildAt(2).performClick()
        // Lets the fragment transaction commit before the fragments are listed.
        ShadowLooper.idleMainLooper()
        assertTrue(gallery.supportFragmentManager.fragments.any { it is AlbumListFragment })
    }
}
