/*
 * Listens to system notifications and forwards them to a single static NotificationCallback. The
 * companion keeps the live instance plus connection and creation flags, and getService returns the
 * instance only between onListenerConnected and onListenerDisconnected. Registering a callback
 * with setListener triggers an immediate full reload when connected, or an empty snapshot when no
 * service has been created. Reloads read the active notifications, filter them on a background
 * dispatcher and deliver the list on the main thread. A settings observer, started on connect,
 * asks the system to unbind the listener when the watched setting turns off.
 */
package com.android.launcher3.notification

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import app.util.NotificationUtils
import app.util.SettingsObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LauncherNotificationService : NotificationListenerService() {

    companion object {
        /**
         * The instance is assigned in init, at construction, but callers see it only once the
         * listener is connected.
         */
        @Volatile
        private var instance: LauncherNotificationService? = null
        private var listenerConnected = false
        private var created = false

        private var listener: NotificationCallback? = null

        private fun getListener(): NotificationCallback? {
            return listener
        }

        @Synchronized
        fun getService(): LauncherNotificationService? {
            return if (listenerConnected) {
                instance
            } else {
                null
            }
        }

        fun clearListener() {
            listener = null
        }

        /**
         * If the service exists but is not yet connected, nothing is sent here.
         * onListenerConnected performs the reload later.
         */
        fun setListener(listener: NotificationCallback) {
            this.listener = listener
            val service = getService()
            if (service != null) {
                service.reloadAllNotifications()
            } else if (!created) {
                // Since the service is not yet created, the listener will be based upon the
                // listener status. If the listener is not enabled, we will simply remove all the
                // notifications.
                getListener()?.onNotificationsReplaced(ArrayList())
            }
        }
    }

    /**
     * Both group summaries and notifications whose title and text are both empty are ignored. For
     * example, a summary with a title is still ignored because of its flag.
     */
    private fun shouldIgnore(sbn: StatusBarNotification): Boolean {
        val title = sbn.notification.extras.getCharSequence(Notification.EXTRA_TITLE)
        val text = sbn.notification.extras.getCharSequence(Notification.EXTRA_TEXT)
        val keyHolder = TextUtils.isEmpty(title) && TextUtils.isEmpty(text)
        return (sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0 || keyHolder
    }

    fun dismissNotification(key: String) {
        cancelNotification(key)
    }

    /**
     * A null key list becomes empty. Keys are passed through extractKeysOnly before the lookup.
     */
    fun getActiveNotificationsForKeys(keys: MutableList<String>?): List<StatusBarNotification> {
        val finalKeys = NotificationKeys.extractKeysOnly(keys.orEmpty()).toTypedArray()
        val notifications = getActiveNotifications(finalKeys)
        return notifications.toList()
    }

    /**
     * Cancelled in onDestroy, which also stops any reload still in flight.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun reloadAllNotifications() {
        // Exceptions thrown inside this coroutine reach ReloadExceptionHandler, which only logs
        // them, so the callback gets no snapshot in that case.
        scope.launch(ReloadExceptionHandler()) {
            val notifications = activeNotifications
            val validNotifications = withContext(Dispatchers.Default) {
                ArrayList<StatusBarNotification>().apply {
                    for (it in notifications!!) {
                        if (!shouldIgnore(it)) {
                            add(it)
                        }
                    }
                }
            }
            // This is back on Main after withContext returns, so the callback receives the list on
            // the UI thread.
            getListener()?.onNotificationsReplaced(validNotifications.toMutableList())
        }
    }

    private var settingsObserver: SettingsObserver.Observer? = null

    init {
       instance = this
    }

    override fun onCreate() {
        super.onCreate()
        created = true
        // The observer is created here but watches nothing until onListenerConnected calls
        // observeSettings.
        settingsObserver = object : SettingsObserver.Observer(contentResolver){
            override fun onChanged(enable: Boolean) {
                if(!enable) {
                    requestUnbind()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        created = false
        scope.coroutineContext.cancel()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        listenerConnected = true
        settingsObserver?.observeSettings("notification_badging")
        reloadAllNotifications()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        listenerConnected = false
        settingsObserver?.unregister()
    }

    /**
     * Unlike a reload, which drops ignored entries, a posted notification is always forwarded with
     * its ignore flag for the callback to act on.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        getListener()?.onNotificationPosted(
            NotificationUtils.getUserHandle(sbn),
            NotificationKeys.getKey(sbn),
            shouldIgnore(sbn)
        )
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
        getListener()?.onNotificationRemoved(NotificationUtils.getUserHandle(sbn), NotificationKeys.getKey(sbn))
    }
}
