/*
 * The guard reads a shared Ref.LongRef on every touch, so a timestamp set by a listener is seen at
 * once. Intercepting keeps blocked touches from child views, and onTouchEvent consumes them.
 */
package tech.jalvalor.ads2

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * Swallows touches before the ad's impression time is recorded and for [blockMillis] after it.
 */
class ClickGuardFrameLayoutTwo(
    context: Context,
    private val clickTime: Ref.LongRef,
    private val blockMillis: Long
) : FrameLayout(context) {

    fun isTouchBlocked(): Boolean {
        val lastClick = clickTime.element
        // An unset stamp of zero blocks touches. A stamp at 2000 with blockMillis 300 blocks
        // touches until uptime 2300.
        return lastClick == 0L || SystemClock.uptimeMillis() - lastClick < blockMillis
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true routes the gesture to onTouchEvent below instead of the children.
        return isTouchBlocked()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isTouchBlocked()) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
