/*
 * Checks that LauncherNotificationService forwards posted and removed notifications to the
 * callback registered through its static setListener, and which postings it marks to be filtered
 * out. The callback records each event as a string, so the whole sequence is compared in call
 * order. The listener is cleared after each test so it does not carry into the next one.
 */
package com.android.launcher3.notification

import android.app.Notification
import android.os.Process
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherNotificationServiceTest {
    private val events = mutableListOf<String>()
    private val callback = object : NotificationCallback {
        override fun onNotificationPosted(user: UserHandle, key: String, shouldBeFilteredOut: Boolean) { events += "posted $key $shouldBeFilteredOut" }
        override fun onNotificationRemoved(user: UserHandle, key: String) { events += "removed $key" }
        override fun onNotificationsReplaced(notifications: MutableList<StatusBarNotification>) {}
    }

    /**
     * Builds a notification from package a.b with the given id. The key depends on user, package
     * and id, so calling sbn again with the same id gives the same key.
     */
    private fun sbn(id: Int, title: String?, flags: Int = 0): StatusBarNotification {
        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).build()
        notification.flags = notification.flags or flags
        return StatusBarNotification("a.b", "a.b", id, null, 0, 0, notification, Process.myUserHandle(), null, 0L)
    }

    @After
    fun clear() = LauncherNotificationService.clearListener()

    @Test
    fun postedAndRemovedNotificationsReachTheLauncherWithEmptyAndSummariesFlagged() {
        val service = Robolectric.buildService(LauncherNotificationService::class.java).create().get()
        LauncherNotificationService.setListener(callback)
        val mail = sbn(1, "New mail")
        service.onNotificationPosted(mail)
        service.onNotificationPosted(sbn(2, null))
        service.onNotificationPosted(sbn(3, "Group", Notification.FLAG_GROUP_SUMMARY))
        service.onNotificationRemoved(mail)
        // Expected: the titled notification is not filtered out, while the titleless one and the
        // group summary are flagged.
        assertEquals(listOf("posted ${mail.key} false", "posted ${sbn(2, null).key} true",
            "posted ${sbn(3, "Group").key} true", "removed ${mail.key}"), events)
    }
}
