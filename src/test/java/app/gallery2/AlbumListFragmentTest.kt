/*
 * Goes from the gallery's albums tab to its add dialog, found by the tag confirm_dialog. It types
 * first a 31-character name and then a padded name. The first attempt should show the nameTooLong
 * toast; the second should save the trimmed name and open a GalleryDayFragment.
 */
package app.gallery2

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.clock.util.FreshProcess
import app.gallery.repository.GalleryRepository
import app.prompt.InputDialogFragment
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.pritebex.fastlauncher.R
import databinding.DialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** The albums tab's + makes a custom album: a too long name is refused, a good one is kept and its (empty) album opens. */
@RunWith(RobolectricTestRunner::class)
class AlbumListFragmentTest {
    @get:Rule val fresh = FreshProcess()
    /**
     * This advances the main looper's clock by 300 ms, so delayed UI work such as dialog and
     * fragment transactions runs before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    @Test
    fun aNamedAlbumIsKeptAndOpened() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        // The third child of bottomNav is the albums tab.
        gallery.findViewById<ViewGroup>(R.id.bottomNav)!!.getChildAt(2).performClick()
        idle()
        val albums = gallery.supportFragmentManager.fragments.single { it is AlbumListFragment }
        albums.requireView().findViewById<View>(R.id.addButton)!!.performClick()
        idle()
        val dialog = gallery.supportFragmentManager.findFragmentByTag("confirm_dialog") as InputDialogFragment
        // DialogBinding is bound to the dialog's existing view, so setText and clicks act on the
        // live widgets.
        val views = DialogBinding.bind(dialog.requireView())

        // 31 characters are expected to be refused with a toast.
        views.dialogInput.setText("x".repeat(31))
        views.okButton.performClick()
        idle()
        assertEquals(context.getString(R.string.nameTooLong), ShadowToast.getTextOfLatestToast())

        // The leading and trailing spaces are expected to be trimmed, so the repository should
        // hold plain "Trips".
        views.dialogInput.setText("  Trips ")
        views.okButton.performClick()
        idle()
        assertTrue(runBlocking { GalleryRepository.getInstance(context).getCustomAlbums() }.contains("Trips"))
        // The new, empty album opens as a day grid.
        assertTrue(gallery.supportFragmentManager.fragments.any { it is GalleryDayFragment })
    }
}
