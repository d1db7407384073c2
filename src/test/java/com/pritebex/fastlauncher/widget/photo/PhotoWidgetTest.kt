/*
 * Checks the tap handling of SmallPhotoWidgetView in two hosts. In a bare Activity, prefs keyed by
 * widget id 5 are seeded first. The tap then goes through the photo-access request and opens
 * PhotoDetailsActivity with the original content URI. On the launcher, a widget with no saved
 * photo starts PhotoSelectActivity with request code 100 and a 1:1 crop. The picker's result is
 * passed back through the launcher's result handling, and the widget must then hold the crop
 * target both as its photoUri and in prefs.
 */
package com.pritebex.fastlauncher.widget.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import app.widget4.AppWidgetCache
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherWidgetInfo
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A photo widget: a tap first asks for photo access (code 102); with it, the widget's saved photo opens in the gallery viewer, or the cropper when it has none. */
@RunWith(RobolectricTestRunner::class)
class PhotoWidgetTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /**
     * Clears cached provider data after each test.
     */
    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun aTapAsksForPhotoAccessThenOpensTheWidgetsPhoto() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // commit() writes synchronously, so the values are in place before the first click. Both
        // keys end in 5, the widget id set below.
        LauncherFlags.getPrefs(activity).edit()
            .putString("photo_widget_5", "file:///data/photo_widget_5.jpg")
            .putString("original_photo_widget_5", "content://media/external/images/media/42").commit()
        // Only id is set, and it selects which pref keys the widget reads.
        val widget = SmallPhotoWidgetView(activity, null).apply { widgetInfo = LauncherWidgetInfo().apply { id = 5 } }
        activity.setContentView(widget)

        // Without the image permission, this first tap only requests it.
        widget.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(102, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())

        // Granting through the shadow does not deliver a permission result to the widget, so the
        // widget is detached and reattached before it is tapped again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.setContentView(android.widget.FrameLayout(activity))
        activity.setContentView(widget)
        widget.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoDetailsActivity::class.java.name, opened.component?.className)
        // The viewer gets the original content URI, not the file URI stored under photo_widget_5.
        assertEquals("content://media/external/images/media/42", opened.dataString)
    }

    /** On the home screen, a tap on a widget without a photo opens the picker to crop one; the crop comes back to the widget through the launcher. */
    @Test
    fun aTapWithoutAPhotoOpensTheCropperWhoseCropTheWidgetKeeps() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        testsupport.addSystemWidgetProvider(launcher)
        shadowOf(launcher.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Inflated from the initial layout of the provider for in-app kind 10, as the launcher
        // would do it, so the view has the launcher as its context.
        val widget = launcher.layoutInflater.inflate(AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 10)).initialLayout, launcher.dragLayer, false) as SmallPhotoWidgetView
        // id 5 selects the pref keys and the crop file name. appWidgetId ties the view to the
        // provider found above.
        widget.widgetInfo = LauncherWidgetInfo().apply { id = 5; appWidgetId = AppWidgetCache.getIdForWidgetId(launcher, 10) }
        launcher.dragLayer.addView(widget, FrameLayout.LayoutParams(200, 200))
        // Runs work posted to the main looper on attach before the click.
        ShadowLooper.idleMainLooper()

        // The permission is granted and id 5 has no stored photo, so the tap goes straight to the
        // cropper.
        widget.performClick()
        val crop = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(100, crop.requestCode)
        assertEquals(PhotoSelectActivity::class.java.name, crop.intent.component?.className)
        // The 1:1 ratio arrives as separate x and y float extras. The 0f defaults make a missing
        // extra fail.
        assertEquals(1f to 1f, crop.intent.getFloatExtra("extra_crop_aspect_ratio_x", 0f) to crop.intent.getFloatExtra("extra_crop_aspect_ratio_y", 0f))
        val target = crop.intent.getStringExtra("extra_crop_target")!!
        // The crop target is filesDir/photo_widget_5.jpg, named from widgetInfo.id.
        assertEquals("file://" + java.io.File(launcher.filesDir, "photo_widget_5.jpg").absolutePath, target)

        // The picker is built from the exact intent the widget sent, so it carries the same crop
        // target.
        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, crop.intent).setup().get()
        picker.onImagePicked(android.net.Uri.parse("content://media/external/images/media/42"))
        // The picker starts a further step of its own. Answering that step with OK lets the picker
        // set its result.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Hands the picker's result to the launcher under the original request, as the system
        // would. The launcher forwards it to the widget.
        shadowOf(launcher).receiveResult(crop.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        assertEquals(target, widget.photoUri.toString())
        assertEquals(target, LauncherFlags.getPrefs(launcher).getString("photo_widget_5", null))
        // The original content URI is kept separately from the cropped file.
        assertEquals("content://media/external/images/media/42", LauncherFlags.getPrefs(launcher).getString("original_photo_widget_5", null))
    }
}
