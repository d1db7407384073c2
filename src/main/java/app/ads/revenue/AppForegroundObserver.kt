/*
 * Watches the whole process's lifecycle and, on each app stop, sends an event with the tracked
 * screen name and the time elapsed since the previous stop, then records this stop in
 * ScreenTracker. init must be called first, or appContext stays null and nothing is ever sent.
 */
package app.ads.revenue

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics4.EventFactory
import kotlin.math.max

object AppForegroundObserver : DefaultLifecycleObserver {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun reportBackgroundDuration() {
        val context = appContext ?: return

        val now = System.currentTimeMillis()
        // No earlier stop has been recorded yet, so there is nothing to measure from.
        if (ScreenTracker.backgroundTime < 0) return
        val backgroundDuration = now - ScreenTracker.backgroundTime

        EventFactory.createStore()
            .setPrevScreenName(ScreenTracker.screenName) // screen
            .setPrevScreenDuration(max(backgroundDuration, 0L))
            .build()
            .send(context.applicationContext)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Must run before backgroundTime is stamped below so it measures from the previous stop;
        // on the first stop backgroundTime is still -1 and nothing is sent.
        reportBackgroundDuration()
        ScreenTracker.updateScreenName("moveToBackground")
        ScreenTracker.backgroundTime = System.currentTimeMillis()
    }
}
