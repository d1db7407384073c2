/*
 * Holds ad content in a FrameLayout that blocks touches while touchTimeRef is still 0 or fewer
 * than touchDelayOverride milliseconds have passed since the stamped uptime. Blocked gestures are
 * intercepted from the children and consumed by this layout.
 */
package tech.jalvalor.ads2

import android.content.Context
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

class TouchDelayLayoutOther(
    context: Context,
    private val touchTimeRef: Ref.LongRef,
    private val touchDelayOverride: Long
) : FrameLayout(context) {

    // Touches are swallowed before the impression and until the delay after it has passed
    fun isTouchBlocked() = touchTimeRef.element == 0L ||
        android.os.SystemClock.uptimeMillis() - touchTimeRef.element < touchDelayOverride

    /**
     * Interception is re-checked per event, so a gesture becomes deliverable as soon as the delay
     * runs out.
     */
    override fun onInterceptTouchEvent(ev: android.view.MotionEvent): Boolean = isTouchBlocked()

    override fun onTouchEvent(event: android.view.MotionEvent?): Boolean {
        // Example: with a 0 override, any stamped time unblocks touches at once, but an unstamped
        // 0 still blocks.
        if (isTouchBlocked()) return true
        return super.onTouchEvent(event)
    }
}
