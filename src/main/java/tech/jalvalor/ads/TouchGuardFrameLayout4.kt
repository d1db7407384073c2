package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * lastTime is shared by reference, so whoever writes it opens the blocking window without touching
 * this view. With a timeout of 1000 and a recorded time of 5000, touches pass from 6000.
 */
class TouchGuardFrameLayout4(
    context: Context,
    private val lastTime: Ref.LongRef,
    private val timeoutMillis: Long,
) : FrameLayout(context) {

    /**
     * Whether a touch should currently be intercepted.
     *
     * Touches are blocked while no time has been recorded yet (lastTime == 0) and while
     * less than timeoutMillis has passed since the recorded time.
     */
    val isTouchBlocked: Boolean
        get() = lastTime.element == 0L ||
            SystemClock.uptimeMillis() - lastTime.element < timeoutMillis

    /**
     * Intercepting keeps child views from getting the touch while it is blocked.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked

    /**
     * When touches are blocked: return true (consume the event).
     * When unblocked: delegate to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isTouchBlocked) true else super.onTouchEvent(event)
    }
}
