package tech.jalvalor.ads2

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

internal class TouchBlockingFrameLayout(
    context: Context,
    private val lastClickTime: Ref.LongRef,
    private val timeoutMillis: Long,
) : FrameLayout(context) {

    /**
     * Touches are swallowed while no time has been recorded yet,
     * and until [timeoutMillis] have passed since the recorded time.
     */
    fun shouldBlockTouch(): Boolean {
        // Uptime is the same clock AdViewListener records, so the two values can be compared.
        return lastClickTime.element == 0L ||
                (SystemClock.uptimeMillis() - lastClickTime.element) < timeoutMillis
    }

    /**
     * Intercepting takes touches away from the child ad views, so clicks never reach them while
     * blocked.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return shouldBlockTouch()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes the touch here rather than passing it to the parent.
        if (shouldBlockTouch()) return true
        return super.onTouchEvent(event)
    }
}
