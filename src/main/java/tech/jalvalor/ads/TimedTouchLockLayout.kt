/*
 * Wraps ad content in a frame that eats touches before `startTime` is stamped and for
 * `blockMillis` after. It rereads the shared `LongRef` on each event, so an update elsewhere
 * applies immediately.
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
class TimedTouchLockLayout(
    context: Context,
    private val startTime: Ref.LongRef,
    private val blockMillis: Long,
) : FrameLayout(context) {
    fun isTouchBlocked(): Boolean {
        val elapsed = SystemClock.uptimeMillis() - startTime.element
        // An unset (zero) stamp blocks; stamped at 10000 with `blockMillis` 300, touches pass from
        // 10300.
        return elapsed < blockMillis || startTime.element == 0L
    }

    /**
     * Interception stops children from seeing blocked touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchBlocked()) {
            return true
        }
        // After the window, normal frame handling resumes.
        return super.onTouchEvent(event)
    }
}
