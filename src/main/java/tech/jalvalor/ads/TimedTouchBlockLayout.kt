/*
 * Consumes all touches until `startTime` is stamped and for `blockMillis` afterwards. It reads the
 * shared `LongRef` on every event, so a stamp made elsewhere takes effect at once.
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
class TimedTouchBlockLayout(
    context: Context,
    private val startTime: Ref.LongRef,
    private val blockMillis: Long,
) : FrameLayout(context) {
    fun isTouchBlocked(): Boolean {
        val elapsed = SystemClock.uptimeMillis() - startTime.element
        // A zero stamp blocks regardless; with `blockMillis` 1000 and a stamp at 5000, touches
        // pass from uptime 6000.
        return elapsed < blockMillis || startTime.element == 0L
    }

    /**
     * Intercepting keeps blocked touches away from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchBlocked()) {
            return true
        }
        // Once unblocked, default frame handling applies.
        return super.onTouchEvent(event)
    }
}
