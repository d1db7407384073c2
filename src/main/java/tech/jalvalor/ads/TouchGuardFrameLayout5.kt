package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * Swallows touch events until an impression time has been recorded in [touchTime]
 * and for [touchGuardMs] after it, so the ad inside never sees them.
 */
internal class TouchGuardFrameLayout5(
    context: Context,
    private val touchTime: Ref.LongRef,
    private val touchGuardMs: Long,
) : FrameLayout(context) {

    fun isTouchBlocked(): Boolean {
        // 0 means no impression has been recorded yet, so touches stay blocked.
        if (touchTime.element == 0L) return true
        // Example: with an impression at uptime 10000 and a guard of 500, touches are blocked
        // until 10500.
        return SystemClock.uptimeMillis() - touchTime.element < touchGuardMs
    }

    /**
     * Intercepting keeps events from the child ad view, and onTouchEvent then consumes them here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchBlocked()) return true
        return super.onTouchEvent(event)
    }
}
