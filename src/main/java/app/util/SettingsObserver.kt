/*
 * Lets a subclass follow one Settings.Secure value. It registers for that value's URI, reads it
 * once at once and again on each change, and delivers the result as a boolean on the main thread.
 */
package app.util

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

object SettingsObserver {

    /** Watches one Settings.Secure switch (on unless set to 0) and reports it at once and on each change. */
    abstract class Observer(private val resolver: ContentResolver) : ContentObserver(Handler(Looper.getMainLooper())) {

        /**
         * Set by observeSettings, and read by every later onChange.
         */
        private var setting: String? = null

        fun observeSettings(setting: String) {
            this.setting = setting
            resolver.registerContentObserver(Settings.Secure.getUriFor(setting), false, this)
            // Runs the handler once right away, so the subclass gets the current value without
            // waiting for a change.
            onChange(true)
        }

        fun unregister() {
            resolver.unregisterContentObserver(this)
        }

        override fun onChange(selfChange: Boolean) {
            // A missing key reads as 1. Only a stored 1 or an absent key gives true; for example,
            // 0 or 2 gives false.
            onChanged(Settings.Secure.getInt(resolver, setting, 1) == 1)
        }

        abstract fun onChanged(enable: Boolean)
    }
}
