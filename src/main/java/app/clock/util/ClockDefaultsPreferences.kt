/*
 * Stores the clock's default alarm and timer sounds and the default timer duration in the shared
 * preferences returned by getClockPreferences. Reads fall back to null for sounds and to 0 for the
 * numbers. Each setter writes with apply(), so the change is queued to disk rather than committed
 * before the call returns. hourIndex, minuteIndex and secondIndex read and write the same keys as
 * the defaultTimer fields, so both sets of names always agree.
 */
package app.clock.util

import android.content.Context

class ClockDefaultsPreferences(context: Context) {
    /**
     * All instances open the same named file, so one instance's writes are visible through
     * another.
     */
    private val preferences = context.getClockPreferences()

    /**
     * Holds a URI string, or null when nothing was chosen; getDefaultAlarmSoundUri turns null into
     * the system alarm sound.
     */
    var defaultAlarmSound: String?
        get() = preferences.getString(PREF_DEFAULT_ALARM_SOUND, null)
        set(value) {
            preferences.edit().putString(PREF_DEFAULT_ALARM_SOUND, value).apply()
        }

    /**
     * Null here also falls back to the system alarm-type sound in getDefaultTimerSoundUri.
     */
    var defaultTimerSound: String?
        get() = preferences.getString(PREF_DEFAULT_TIMER_SOUND, null)
        set(value) {
            preferences.edit().putString(PREF_DEFAULT_TIMER_SOUND, value).apply()
        }

    /**
     * Returns 0 until first set, and no range is enforced on what is stored.
     */
    var defaultTimerHour: Int
        get() = preferences.getInt(PREF_DEFAULT_TIMER_HOUR, 0)
        set(value) {
            preferences.edit().putInt(PREF_DEFAULT_TIMER_HOUR, value).apply()
        }

    var defaultTimerMinute: Int
        get() = preferences.getInt(PREF_DEFAULT_TIMER_MINUTE, 0)
        set(value) {
            preferences.edit().putInt(PREF_DEFAULT_TIMER_MINUTE, value).apply()
        }

    var defaultTimerSecond: Int
        get() = preferences.getInt(PREF_DEFAULT_TIMER_SECOND, 0)
        set(value) {
            preferences.edit().putInt(PREF_DEFAULT_TIMER_SECOND, value).apply()
        }

    /** Wheel positions of the timer picker, kept in the default timer fields. */
    var hourIndex: Int
        get() = defaultTimerHour
        set(value) { defaultTimerHour = value }

    var minuteIndex: Int
        get() = defaultTimerMinute
        set(value) { defaultTimerMinute = value }

    var secondIndex: Int
        get() = defaultTimerSecond
        set(value) { defaultTimerSecond = value }

    companion object {
        private const val PREF_DEFAULT_ALARM_SOUND = "default_alarm_sound"
        private const val PREF_DEFAULT_TIMER_SOUND = "default_timer_sound"
        private const val PREF_DEFAULT_TIMER_HOUR = "default_timer_hour"
        private const val PREF_DEFAULT_TIMER_MINUTE = "default_timer_minute"
        private const val PREF_DEFAULT_TIMER_SECOND = "default_timer_second"

        /**
         * Same as calling the constructor; it adds no caching.
         */
        fun create(context: Context): ClockDefaultsPreferences = ClockDefaultsPreferences(context)
    }
}
