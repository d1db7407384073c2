/*
 * Drives PhotoWidgetConfigActivity as the system's configure step for app widget id 9. The
 * activity starts PhotoSelectActivity for a result, and the test feeds back a picked file. A
 * readable image must give RESULT_OK, a photo_widget_path_9 pref pointing into
 * filesDir/photo_widget, and exactly one ACTION_APPWIDGET_UPDATE broadcast for id 9. A file that
 * cannot be read must give RESULT_CANCELED and store no pref.
 */
package com.pritebex.fastlauncher.widget.photo

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import com.android.launcher3.LauncherFlags
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The system's photo widget setup: the photo picked is kept as a PNG under the widget's id, and the widget is told to update. */
@RunWith(RobolectricTestRunner::class)
class PhotoWidgetConfigActivityTest {
    @Test
    fun thePickedPhotoIsSavedForTheWidgetWhichIsThenUpdated() {
        val context = RuntimeEnvironment.getApplication()
        // Writes a real 8 by 8 RGB PNG into the cache dir so the activity has decodable bytes.
        // ImageIO is available because Robolectric runs on the host JVM.
        val photo = File(context.cacheDir, "picked.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The configure action and EXTRA_APPWIDGET_ID 9 are what the system passes. The id becomes
        // the suffix of the pref key read below.
        val setup = Robolectric.buildActivity(PhotoWidgetConfigActivity::class.java,
            Intent(context, PhotoWidgetConfigActivity::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup().get()
        // setup() has already started the picker, so the next activity started for a result is the
        // photo picker.
        val pick = shadowOf(setup).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, pick.intent.component!!.className)

        // Simulates the picker answering OK, with the file URI as the result data.
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Saving may complete later, so the test waits until the activity is finishing before
        // reading its result.
        TestThemeServer.await({ setup.isFinishing }) { it }
        assertEquals(Activity.RESULT_OK, shadowOf(setup).resultCode)
        val saved = File(LauncherFlags.getPrefs(context).getString("photo_widget_path_9", null)!!)
        // The saved copy must be in filesDir/photo_widget, not at the picked path in the cache
        // dir.
        assertEquals(File(context.filesDir, "photo_widget"), saved.parentFile)
        assertTrue(saved.length() > 0)
        // single fails if there is no update broadcast or more than one.
        val update = shadowOf(context).broadcastIntents.single { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(9, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun aPhotoThatCannotBeReadCancelsTheSetup() {
        val context = RuntimeEnvironment.getApplication()
        val setup = Robolectric.buildActivity(PhotoWidgetConfigActivity::class.java,
            Intent(context, PhotoWidgetConfigActivity::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup().get()
        val pick = shadowOf(setup).nextStartedActivityForResult

        // This URI points at a file that was never created, so reading it fails.
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(context.cacheDir, "gone.png"))))
        // Here the finish itself is asserted, not only waited for.
        assertTrue(TestThemeServer.await({ setup.isFinishing }) { it })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).resultCode)
        // No path is stored for id 9 when the photo could not be read.
        assertEquals(null, LauncherFlags.getPrefs(context).getString("photo_widget_path_9", null))
    }
}
