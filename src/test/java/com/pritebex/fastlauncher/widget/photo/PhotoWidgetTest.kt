package com.pritebex.fastlauncher.widget.photo

import android.Manifest
import android.app.Activity
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherWidgetInfo
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A photo widget: a tap first asks for photo access (code 102); with it, the widget's saved photo opens in the gallery viewer. */
@RunWith(RobolectricTestRunner::class)
class PhotoWidgetTest {
    @Test
    fun aTapAsksForPhotoAccessThenOpensTheWidgetsPhoto() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LauncherFlags.getPrefs(activity).edit()
            .putString("photo_widget_5", "file:///data/photo_widget_5.jpg")
            .putString("original_photo_widget_5", "content://media/external/images/media/42").commit()
        val widget = SmallPhotoWidgetView(activity, null).apply { widgetInfo = LauncherWidgetInfo().apply { id = 5 } }
        activity.setContentView(widget)

        widget.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(102, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.setContentView(android.widget.FrameLayout(activity))
        activity.setContentView(widget)
        widget.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoDetailsActivity::class.java.name, opened.component?.className)
        assertEquals("content://media/external/images/media/42", opened.dataString)
    }
}
