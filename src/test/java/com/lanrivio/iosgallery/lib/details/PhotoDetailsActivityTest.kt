/*
 * Tests PhotoDetailsActivity opened with ACTION_VIEW on a media-store content Uri, backed by
 * TestMediaStore. viewPhoto1 is the shared setup: it fills the store, opens the activity through
 * the FreshProcess rule and waits until the pager's current page holds media id 1. Each test then
 * clicks one control and polls with idleUntil for the asynchronous outcome: favourite ids in
 * GalleryRepository, a started DeleteService intent, a share chooser and info dialog, or the video
 * player. The last test saves the activity's state after paging and rebuilds it.
 */
package com.lanrivio.iosgallery.lib.details

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.GalleryPagerAdapter
import app.gallery.repository.GalleryRepository
import app.gallery2.TestMediaStore
import app.viewbinding.QuadTextRowBinding
import com.pritebex.fastlauncher.R
import com.lanrivio.iosgallery.lib.service.DeleteService
import com.lanrivio.iosgallery.lib.video.VideoPlayerActivity
import databinding.DialogBinding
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
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** The photo viewer opens on the photo that it is asked to view; its heart marks that photo as a favourite, its bin sends it to the trash once confirmed, share and info act on it, a video's play button opens the player on it. */
@RunWith(RobolectricTestRunner::class)
class PhotoDetailsActivityTest {
    /**
     * Activities in this class are opened through this rule's open.
     */
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    /** Views photo 1 of [TestMediaStore.withPhotos]'s store. */
    private fun viewPhoto1(): PhotoDetailsActivity {
        TestMediaStore.withPhotos()
        // The content Uri ends in id 1, the photo the pager has to land on.
        val view = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)).setClass(context, PhotoDetailsActivity::class.java)
        val viewer = fresh.open(Robolectric.buildActivity(PhotoDetailsActivity::class.java, view))
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPager)!!
        // Newest first, the viewed photo (id 1) is not the first page: the pager moves to it once it holds the list.
        fun onPhoto1() = (pager.adapter as GalleryPagerAdapter).currentList.getOrNull(pager.currentItem)?.mediaId == 1L && pager.currentItem > 0
        idleUntil(::onPhoto1)
        // The condition is checked again after the wait, so a wait that ends without reaching
        // photo 1 fails here.
        assertTrue(onPhoto1())
        return viewer
    }

    @Test
    fun opensOnTheViewedPhotoAndTheHeartMakesItAFavourite() {
        val viewer = viewPhoto1()

        val heart = viewer.findViewById<View>(R.id.favoriteButton)!!
        heart.performClick()
        val repository = GalleryRepository.getInstance(context)
        // The repository write and the heart's selected state are polled together, so neither is
        // read before the click's effect lands.
        idleUntil { runBlocking { repository.getFavoriteIds() } == listOf(1L) && heart.isSelected }
        assertTrue(heart.isSelected)
        assertEquals(listOf(1L), runBlocking { repository.getFavoriteIds() })
    }

    @Test
    fun theTrashButtonSendsTheViewedPhotoToTheTrashOnceConfirmed() {
        val viewer = viewPhoto1()

        viewer.findViewById<View>(R.id.deleteButton)!!.performClick()
        // DialogBinding.bind needs the fragment's view, so the wait is for the view and not only
        // for the fragment.
        idleUntil { viewer.supportFragmentManager.findFragmentByTag("confirm_delete")?.view != null }
        DialogBinding.bind(viewer.supportFragmentManager.findFragmentByTag("confirm_delete")!!.requireView()).okButton.performClick()
        // Lets the confirmation's work run so the service start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // generateSequence stops at the first null, so if no started service has this action,
        // first throws NoSuchElementException; services started earlier are skipped.
        val trash = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "action_move_to_trash" }
        assertEquals(DeleteService::class.java.name, trash.component!!.className)
        // The service receives the ids to trash as a long array; here only photo 1.
        assertArrayEquals(longArrayOf(1), trash.getLongArrayExtra("extra_id"))
    }

    @Test
    fun shareSendsTheViewedPhotoAndInfoShowsItsNameAndType() {
        val viewer = viewPhoto1()
        viewer.findViewById<View>(R.id.shareButton)!!.performClick()
        // Share starts a chooser, and the ACTION_SEND intent is wrapped in its EXTRA_INTENT.
        val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("1.jpg", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)

        viewer.findViewById<View>(R.id.infoButton)!!.performClick()
        // Null until the info dialog fragment exists and has a view.
        fun info() = viewer.supportFragmentManager.findFragmentByTag("info_dialog")?.view?.let { QuadTextRowBinding.bind(it) }
        idleUntil { info()?.textThree?.text == "1.jpg" }
        // In the info row, textThree holds the file name and textTwo holds the type.
        assertEquals(listOf("1.jpg", "JPEG"), info()!!.let { listOf(it.textThree.text.toString(), it.textTwo.text.toString()) })
    }

    @Test
    fun aVideosPlayButtonOpensThePlayerOnIt() {
        // The row's id 4 matches the id at the end of the video Uri below.
        TestMediaStore.install().add(4, 100, name = "4.mp4", mime = "video/mp4", duration = 3000)
        val view = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 4)).setClass(context, PhotoDetailsActivity::class.java)
        val viewer = fresh.open(Robolectric.buildActivity(PhotoDetailsActivity::class.java, view))
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPager)!!
        // The pager's first child is its inner RecyclerView; the play button is looked up in the
        // holder of the current page and is null until that page is bound.
        fun play() = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView?.findViewById<View>(R.id.playButton)
        idleUntil { play()?.visibility == View.VISIBLE }
        play()!!.performClick()

        // The intent started by the play click is used to build the player, as the system would.
        val player = fresh.open(Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(viewer).nextStartedActivity))
        // The PlayerView is the first child of the content root; its player's current item must
        // point at 4.mp4.
        val shown = (player.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayerView).player!!
        assertEquals("4.mp4", shown.currentMediaItem!!.localConfiguration!!.uri.lastPathSegment)
    }

    /** Turned to another photo, a viewer that the system recreates from its saved state (after a rotation, or in a new process) shows that photo again. */
    @Test
    fun aRecreatedViewerShowsThePhotoItWasTurnedTo() {
        TestMediaStore.withPhotos()
        val view = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)).setClass(context, PhotoDetailsActivity::class.java)
        // Reads the media id of the adapter's current item, or null if there is none.
        fun PhotoDetailsActivity.shown() = (findViewById<ViewPager2>(R.id.viewPager)!!.adapter as GalleryPagerAdapter).getCurrentItem()?.mediaId
        val first = Robolectric.buildActivity(PhotoDetailsActivity::class.java, view)
        val viewer = fresh.open(first)
        idleUntil { viewer.shown() == 1L }
        viewer.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(1, false) // newest first: photo 2
        idleUntil { viewer.shown() == 2L }
        val state = Bundle()
        // Captures the first viewer's state, including that it was turned to photo 2.
        first.saveInstanceState(state)

        // Same intent, which still names photo 1, so showing photo 2 means the saved state won
        // over the intent.
        val again = Robolectric.buildActivity(PhotoDetailsActivity::class.java, view).setup(state)
        try {
            idleUntil { again.get().shown() == 2L }
            assertEquals(2L, again.get().shown())
        } finally {
            // again was built outside fresh.open, so it is torn down here even when the wait or
            // assertion fails.
            again.pause().stop().destroy()
        }
    }
}
