package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

class TouchGuardFrameLayout2(
    context: Context,
    private val lastTouch: Ref.LongRef,
    private val lockDuration: Long,
) : FrameLayout(context) {
    // Touches are swallowed until the timestamp is set and for lockDuration ms after it
    fun isTouchLocked(): Boolean =
        lastTouch.element == 0L || SystemClock.uptimeMillis() - lastTouch.element < lockDuration

    /**
     * While locked, the gesture is taken from the child ad views, so taps never reach them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isTouchLocked()

    /**
     * Locked events are consumed here instead of bubbling to the parent.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean =
        if (isTouchLocked()) true else super.onTouchEvent(event)
}
