package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * Layout that swallows all touches until an impression time is recorded
 * and for [guardMs] after it.
 */
internal class ClickGuardLayout3(
    context: Context,
    private val impressionTime: Ref.LongRef,
    private val guardMs: Long
) : FrameLayout(context) {

    /**
     * Blocks while no impression is stamped (0) and for guardMs after the stamp. With guardMs of
     * 0, only the unstamped state blocks.
     */
    fun shouldBlockTouch(): Boolean =
        impressionTime.element == 0L || SystemClock.uptimeMillis() - impressionTime.element < guardMs

    /**
     * Intercepting sends every touch to onTouchEvent here, so children see none while blocked.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return shouldBlockTouch()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (shouldBlockTouch()) true else super.onTouchEvent(ev)
    }
}
