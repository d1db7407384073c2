/*
 * Opens PhotoViewerActivity twice under Robolectric. The first launch carries a URL from the test
 * theme server and waits for its image view to get a drawable. The second carries a null URL and
 * must be finishing right after setup.
 */
package com.lanrivio.common.viewlib.activity

import android.content.Intent
import android.widget.ImageView
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The photo viewer shows the picture at the given URL full screen; a null URL closes it. */
@RunWith(RobolectricTestRunner::class)
class PhotoViewerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun showsThePictureAtTheUrlAndClosesOnANullOne() {
        val url = TestThemeServer.baseUrl(context) + "img/wallpaper-1.png"
        val shown = Robolectric.buildActivity(PhotoViewerActivity::class.java,
            Intent(context, PhotoViewerActivity::class.java).putExtra("extra_image_url", url)).setup().get()
        val image = shown.findViewById<ImageView>(R.id.image_view)!!
        // The image arrives asynchronously, so the drawable is polled until it is non-null.
        assertNotNull(TestThemeServer.await({ image.drawable }) { it != null })

        val closed = Robolectric.buildActivity(PhotoViewerActivity::class.java,
            Intent(context, PhotoViewerActivity::class.java).putExtra("extra_image_url", null as String?)).setup().get()
        assertTrue(closed.isFinishing)
    }
}
