/*
 * Feeds two push messages straight into MyFirebaseMessagingService while the app counts as in use.
 * An in_app_update message must reach local receivers. A noti message must post one notification
 * whose title and text come from the message data.
 */
package com.pritebex.fastlauncher.firebase

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.pritebex.fastlauncher.LauncherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.startProcessLifecycle

/** Push messages while the app is in use: an update message is broadcast in the app, a "noti" message is posted. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun anUpdateMessageIsBroadcastAndANotificationMessageIsPosted() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        // Starting the process lifecycle and then an activity is what makes isStarted true, which
        // is the in-use case this test covers.
        startProcessLifecycle(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(app.isStarted)
        var updates = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { updates++ }
        }, IntentFilter("in_app_update"))

        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("type", "in_app_update").build())
        // Local broadcasts reach receivers through the main looper, so the count is read only
        // after an idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, updates)

        // Title and body are carried as data entries, not as a notification payload.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setMessageId("m1")
            .addData("type", "noti").addData("title", "Hello").addData("body", "World").build())
        // single() fails unless exactly one notification exists, so the update message must not
        // have posted one.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("World", posted.extras.getString(Notification.EXTRA_TEXT))
    }
}
