package com.android.launcher3.notification

import android.os.UserHandle
import android.service.notification.StatusBarNotification

/** Receives the notifications that LauncherNotificationService sees, for the icon badges. */
interface NotificationCallback {

    fun onNotificationPosted(user: UserHandle, key: String, shouldBeFilteredOut: Boolean)

    fun onNotificationRemoved(user: UserHandle, key: String)

    fun onNotificationsReplaced(notifications: MutableList<StatusBarNotification>)
}
