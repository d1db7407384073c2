package com.android.launcher3.notification

import android.service.notification.StatusBarNotification

/** A notification is known to the badges by its status-bar key. */
object NotificationKeys {

    fun getKey(sbn: StatusBarNotification): String = sbn.key

    fun extractKeysOnly(keys: List<String>): List<String> = keys.toList()
}
