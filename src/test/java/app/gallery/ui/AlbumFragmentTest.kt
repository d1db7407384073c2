/*
 * Drives the photo picker activity over a media store with two albums. The test waits for the
 * album list, opens Camera and taps its first photo. The picker should then finish with RESULT_OK
 * and that photo's content URI.
 */
package app.gallery.ui

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.adapter.AlbumAdapter
import app.gallery2.TestMediaStore
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The photo widget's picker lists the device's albums; an album opens its photos, and a tapped photo is handed back to the widget. */
@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {
    @get:Rule val fresh = FreshProcess()

    @Test
    fun aPhotoPickedInAnAlbumIsHandedBack() {
        // Photos 1 and 2 go into the default Camera album and photo 3 into Screenshots, so two
        // album rows are expected.
        TestMediaStore.install().add(1, 100).add(2, 300).add(3, 200, "Screenshots")
        val picker = fresh.open(Robolectric.buildActivity(PhotoSelectActivity::class.java))
        idleUntil { picker.findViewById<RecyclerView>(R.id.rviAlbums)?.childCount == 2 } // the albums load on a worker thread
        val albums = picker.findViewById<RecyclerView>(R.id.rviAlbums)
        assertEquals(2, albums!!.childCount)
        // The row order is not relied upon, so the Camera holder is found by its name text.
        val camera = (0 until 2).map { albums!!.findViewHolderForAdapterPosition(it) as AlbumAdapter.Holder }.single { it.name.text == "Camera" }
        assertEquals("2", camera.count.text)
        camera.row.performClick()

        // Opening the album also loads its photos asynchronously; its two photos are 1 and 2.
        idleUntil { picker.findViewById<RecyclerView>(R.id.rviPhotos)?.childCount == 2 }
        assertEquals(2, picker.findViewById<RecyclerView>(R.id.rviPhotos)!!.childCount)
        picker.findViewById<RecyclerView>(R.id.rviPhotos)!!.getChildAt(0).performClick() // the newest, id 2
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The URI returned is the images collection URI with the picked id, 2, appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), shadowOf(picker).resultIntent.data)
    }
}
