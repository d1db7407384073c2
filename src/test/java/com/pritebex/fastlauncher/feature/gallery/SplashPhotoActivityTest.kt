/*
 * Checks the gallery splash's routing with two launches through one helper. Each launch waits for
 * the splash to finish and returns the intent it started.
 */
package com.pritebex.fastlauncher.feature.gallery

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The gallery icon's splash: after its ad step a pick request goes to the photo picker, anything else to the gallery. */
@RunWith(RobolectricTestRunner::class)
class SplashPhotoActivityTest {
    private fun open(intent: Intent): Intent {
        // setClass only retargets the given intent, so its action and data reach the splash
        // unchanged.
        val splash = Robolectric.buildActivity(SplashPhotoActivity::class.java,
            intent.setClass(RuntimeEnvironment.getApplication(), SplashPhotoActivity::class.java)).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass advances the main looper 200 ms and sleeps 5 ms. The loop stops once the
        // splash finishes or 20 real seconds pass.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }
        assertTrue(splash.isFinishing)
        // This is null if nothing was started, and the caller's component access then fails.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun aPickRequestOpensThePickerWithItsDataAndTheIconOpensTheGallery() {
        val pick = open(Intent(Intent.ACTION_PICK, Uri.parse("content://media/external/images/media")))
        assertEquals(PhotoSelectActivity::class.java.name, pick.component!!.className)
        // The picker receives the pick request's own content URI.
        assertEquals(Uri.parse("content://media/external/images/media"), pick.data)
        assertEquals(GalleryActivity::class.java.name, open(Intent(Intent.ACTION_MAIN)).component!!.className)
    }
}
