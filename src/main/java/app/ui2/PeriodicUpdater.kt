/*
 * Calls onUpdate repeatedly on the main thread: run reposts itself through a main-looper Handler
 * every delayMillis while running.
 */
package app.ui2

import android.os.Handler
import android.os.Looper

class PeriodicUpdater(private val updateCallback: UpdateCallback) : Runnable {
    private var running: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    private var delayMillis: Long = 100L // 10 fps

    fun start() {
        if (!running) {
            running = true
            handler.post(this)
        }
    }

    fun stop() {
        if (running) {
            running = false
            handler.removeCallbacks(this)
        }
    }

    fun setDelayMillis(delayMillis: Long) {
        this.delayMillis = delayMillis
    }

    override fun run() {
        updateCallback.onUpdate()
        // Checked after the callback, so calling stop() inside onUpdate ends the loop; a new delay
        // applies from the next repost.
        if (running) {
            handler.postDelayed(this, delayMillis)
        }
    }
}
