package app.list

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A finger put down on the list at ([fromX], [fromY]) and slid in eight steps to ([toX], [toY]), then lifted: each event goes through the list's own touch dispatch, a frame apart. */
fun RecyclerView.slide(fromX: Float, fromY: Float, toX: Float, toY: Float) {
    val down = SystemClock.uptimeMillis()
    fun send(step: Int, action: Int) {
        val event = MotionEvent.obtain(down, down + 16L * step, action, fromX + (toX - fromX) * step / 8, fromY + (toY - fromY) * step / 8, 0)
        dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    send(0, MotionEvent.ACTION_DOWN)
    for (step in 1..8) send(step, MotionEvent.ACTION_MOVE)
    send(8, MotionEvent.ACTION_UP)
}

/** No item animation running, no adapter update waiting and no layout requested: the rows stand where they will stay. */
fun RecyclerView.isSettled() = !isAnimating && !hasPendingAdapterUpdates() && !isLayoutRequested
