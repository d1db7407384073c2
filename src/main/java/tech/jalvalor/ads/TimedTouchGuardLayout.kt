/*
 * Holds ad content in a frame that swallows touches while `startTime` is zero and for
 * `blockMillis` after it is set. Each check reads the shared reference, so a stamp made elsewhere
 * applies on the next event.
 */
package tech.jalvalor.ads

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout

import kotlin.jvm.internal.Ref

/**
 * Frame layout that swallows touches while [startTime] is not set yet and for
 * [blockMillis] milliseconds after it.
 */
@SuppressLint("ViewConstructor")
class TimedTouchGuardLayout(
    context: Context,
    private val startTime: Ref.LongRef,
    private val blockMillis: Long,
) : FrameLayout(context) {
    fun isTouchBlocked(): Boolean {
        val elapsed = SystemClock.uptimeMillis() - startTime.element
        // Zero means unset and always blocks; a stamp at 2000 with `blockMillis` 500 blocks until
        // uptime 2500.
        return elapsed < blockMillis || startTime.element == 0L
    }

    /**
     * While blocked, the gesture is taken from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchBlocked()) {
            return true
        }
        // Otherwise the event gets normal frame handling.
        return super.onTouchEvent(event)
    }
}
