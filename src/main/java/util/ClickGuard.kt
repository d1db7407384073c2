package util

import android.os.SystemClock

/**
 * Lets one click through per interval, so a double tap does not open a screen twice.
 */
object ClickGuard {
    private const val INTERVAL = 500L
    private var lastClick = 0L

    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return false
        lastClick = now
        return true
    }
}
