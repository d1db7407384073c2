package app.util

import android.os.UserHandle
import android.service.notification.StatusBarNotification

object NotificationUtils {

    /** The user whose app posted the notification. */
    fun getUserHandle(sbn: StatusBarNotification): UserHandle = sbn.user
}
