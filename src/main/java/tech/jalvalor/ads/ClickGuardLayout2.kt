/*
 * Keeps touches away from its children until an impression time is recorded and for guardMs after
 * it: intercepting sends each event to onTouchEvent, which consumes it.
 */
package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

internal class ClickGuardLayout2(
    context: Context,
    private val impressionTime: Ref.LongRef,
    private val guardMs: Long
) : FrameLayout(context) {

    /**
     * With an impression at 10,000 ms and a guardMs of 1,000, a touch at 10,500 is blocked and one
     * at 11,000 passes.
     */
    fun shouldBlockTouch(): Boolean =
        impressionTime.element == 0L || SystemClock.uptimeMillis() - impressionTime.element < guardMs

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return shouldBlockTouch()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (shouldBlockTouch()) true else super.onTouchEvent(ev)
    }
}
