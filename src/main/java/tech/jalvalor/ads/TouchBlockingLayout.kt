package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/** A [FrameLayout] that absorbs all touches while [touchTime] is 0 or the block period hasn't expired. */
internal class TouchBlockingLayout(
    context: Context,
    private val touchTime: Ref.LongRef,
    private val blockMillis: Long,
) : FrameLayout(context) {

    /**
     * Zero means the timer was never armed, so touches stay blocked. Example: with blockMillis
     * 1000 armed at uptime 5000, touches pass from 6000.
     */
    fun isTouchBlocked(): Boolean =
        touchTime.element == 0L || SystemClock.uptimeMillis() - touchTime.element < blockMillis

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isTouchBlocked()

    override fun onTouchEvent(ev: MotionEvent?): Boolean =
        if (isTouchBlocked()) true else super.onTouchEvent(ev)
}
