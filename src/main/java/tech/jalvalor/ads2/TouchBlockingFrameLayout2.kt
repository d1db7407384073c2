/*
 * A frame layout that swallows all touches until an impression time is stamped, and for
 * blockDurationMs after that.
 */
package tech.jalvalor.ads2

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

class TouchBlockingFrameLayout2(
    context: Context,
    private val impressionTime: Ref.LongRef,
    private val blockDurationMs: Long
) : FrameLayout(context) {

    /**
     * Zero means no impression yet. With a stamp at 10000 and blockDurationMs of 2000, touches
     * stay blocked until uptime reaches 12000.
     */
    val isTouchBlocked: Boolean
        get() = impressionTime.element == 0L ||
                SystemClock.uptimeMillis() - impressionTime.element < blockDurationMs

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked
    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (isTouchBlocked) true else super.onTouchEvent(event)
}
