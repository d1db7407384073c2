package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * FrameLayout that intercepts and consumes all touches while [lastShown] is unset
 * or less than [cooldownMillis] ago.
 */
class CooldownFrameLayout(
    context: Context,
    private val lastShown: Ref.LongRef,
    private val cooldownMillis: Long,
) : FrameLayout(context) {

    /**
     * An unset lastShown of 0 counts as within cooldown, so touches stay blocked until a time is
     * recorded. For example, with lastShown 5000 and cooldown 1000, touches pass from uptime 6000.
     */
    fun isWithinCooldown(): Boolean =
        lastShown.element == 0L ||
            SystemClock.uptimeMillis() - lastShown.element < cooldownMillis

    /**
     * Intercepting keeps children from receiving touches while blocked.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = isWithinCooldown()
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isWithinCooldown()) return true
        return super.onTouchEvent(event)
    }
}
