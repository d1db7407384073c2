/*
 * A horizontal tick-ruler seek bar: ticks scroll under a fixed vertical line at the view's center,
 * and the value under that line is the current value. Dragging changes `value` through its setter,
 * which redraws, plays a haptic tick near multiples of 5 and notifies the listener. On release, a
 * `VelocityTracker` reading sets a rounded fling target that a `SpringAnimation` moves `value`
 * toward through `ValueProperty`. Any later touch event cancels a running fling first.
 */
package com.lanrivio.common.viewlib.view

import com.pritebex.fastlauncher.R.dimen as DimenRes
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import kotlin.math.abs
import kotlin.math.round

/**
 * 相机补偿类似的竖线SeekBar
 */
class FocalSeekbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shared by every draw call; `onDraw` switches the style to FILL for the center dot and back,
     * so STROKE must stay the resting style.
     */
    val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
        strokeWidth = resources.getDimension(DimenRes.strokeWidth)
    }

    var value: Float = 0f
        set(value) {
            field = value
            invalidate()

            //自定义查分sensorLevel，目前是5
            if (value <= max && min <= value && (value % 5).toInt() == 0) {
                // Keeps a slow drag, which sets many fractional values inside that band, from
                // repeating the haptic for the same integer.
                if (lastHapticValue != value.toInt()) {
                    lastHapticValue = value.toInt();
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
            }
            // Runs on every assignment, including each spring frame. The stored value itself is
            // not clamped during a drag, so only what the listener sees stays within min..max.
            onChangeListener?.onValueChanged(value.coerceIn(min, max).toInt())
        }
    var min: Float = -45.0f
        set(value) {
            field = value
            invalidate()
        }
    var max: Float = 45.0f
        set(value) {
            field = value
            invalidate()
        }
    var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var onChangeListener: OnChangeListener? = null

    /**
     * True only between the first value-changing MOVE and the UP or CANCEL that ends the gesture;
     * it decides whether a fling starts and colors the center line.
     */
    private var isMoving = false
    private var moveLastX = -1f
    private var lastHapticValue = -1;

    private var mVelocityTracker: VelocityTracker? = null

    private var mFlingAnimation: SpringAnimation? = null

    /**
     * Turns release velocity into a target: half the velocity, in pixels per 100 ms, is converted
     * to value units, rounded and clamped. With width 900 and range 90 (10 px per unit), an
     * xVelocity of -400 gives pxv 400, so value 3 springs toward 3 + 20 = 23.
     */
    private fun startFling() {
        mVelocityTracker?.apply {
            computeCurrentVelocity(100)
            // Negated because a leftward swipe raises the value, matching `diffX = moveLastX -
            // event.x` in `onTouchEvent`.
            val pxv = -xVelocity
            val pxPerValue = width / (max - min)
            val newValue = (value + (pxv / 2f / pxPerValue)).let { round(it) }.coerceIn(min, max)
            mFlingAnimation?.cancel()
            mFlingAnimation = SpringAnimation(
                this@FocalSeekbarView,
                ValueProperty(),
                newValue
            ).apply {
                setSpring(
                    SpringForce(newValue)
                        .setStiffness(200f)
                        .setDampingRatio(1f)
                )
                setStartValue(value)
                setStartVelocity(pxv)
                start()
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val valRange = max - min
        if (valRange > 0f) {
            // Ticks are 5 value units apart: with the default -45..45 range this gives 18
            // intervals, and the loop draws 19 ticks.
            val valPerItem: Float = valRange / 5
            val pxPerItem = width / valPerItem
            val pxPerValue = width / valRange
            // When min is -max, `pxPerItem * valPerItem` equals the width, so this becomes
            // `-pxPerValue * value`. Tick i then sits at `width*i/18 - width*value/90`, which puts
            // the tick for the current value at the center line.
            val firstLeft =
                ((width - pxPerItem * valPerItem * (abs(min / max))) / 2) - pxPerValue * value

            val lastIndex = valPerItem.toInt()
            for (i in 0..lastIndex) {
                val left = firstLeft + pxPerItem * i
                val start = height / 2f
                val end = start + height / 2f
                // With the defaults this is 9, the tick for value 0, which gets the dot. Because 9
                // is odd, the `(i + 1) % 10` rule marks only i = 9 as big among ticks 0..18.
                val position = (valPerItem * (abs(min / max)) / 2).toInt()
                var isBig: Boolean = if (position % 2 == 0) {
                    i % 10 == 0 || i == position
                } else {
                    (i + 1) % 10 == 0 || i == position
                }
                var alpha = if (isBig) 255 else 100
                // Fades linearly with distance from the center line. A big tick at a quarter of
                // the width keeps half its alpha (127), and ticks at either edge fall to 0.
                alpha =
                    (alpha * (1 - abs((left - (width / 2f)) / (width / 2f)))).toInt().coerceIn(
                        0, 255
                    )
                paint.color = ColorUtils.setAlphaComponent(color, alpha)
                canvas.drawLine(left, start, left, end, paint)
                if (i == position) {
                    paint.style = Paint.Style.FILL
                    // The dot sits in the upper half, centered at a quarter of the height with a
                    // radius of an eighth, above the tick that spans the lower half.
                    canvas.drawCircle(left, start - height / 4f, height / 8f, paint)
                    paint.style = Paint.Style.STROKE
                }
            }

            val start = width / 2f
            val end = height.toFloat()
            // The center indicator spans the full height and is orange only while a drag is
            // changing the value.
            paint.color = if (isMoving) "#FF9500".toColorInt() else color
            canvas.drawLine(start, 0f, start, end, paint)
            paint.color = color
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val valRange = max - min
        if (valRange <= 0f) return super.onTouchEvent(event)
        // Any touch stops a running fling, so a new touch takes over from wherever the spring has
        // left the value.
        mFlingAnimation?.cancel()
        mVelocityTracker = mVelocityTracker ?: VelocityTracker.obtain()

        if (event.action == MotionEvent.ACTION_DOWN) {
            moveLastX = event.x
            mVelocityTracker?.addMovement(event)
            return true
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            mVelocityTracker?.addMovement(event)
            val pxPerValue = width / valRange
            val diffX = moveLastX - event.x
            moveLastX = event.x
            val previousValue = value
            val newValue = previousValue + (diffX / pxPerValue)
            // A MOVE with no x change is reported as not consumed and does not set `isMoving`.
            if (newValue != previousValue) {
                value = newValue
                isMoving = true
                onChangeListener?.onValueDrag(value.coerceIn(min, max).toInt())
                return true;
            } else {
                return false;
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (isMoving) {
                // This must run before the tracker is recycled a few lines below, because the
                // fling reads its velocity. `onValueCommitted` reports the release value, not the
                // fling target.
                startFling()
                onChangeListener?.onValueCommitted(value.coerceIn(min, max).toInt())
            }
            isMoving = false
            moveLastX = -1f
            mVelocityTracker?.recycle()
            mVelocityTracker = null
            invalidate()
            return true;
        } else {
            // Other actions, such as secondary pointers, reset the drag state without committing
            // or flinging.
            isMoving = false
            moveLastX = event.x
            mVelocityTracker?.recycle()
            mVelocityTracker = null
            invalidate()
            return super.onTouchEvent(event);
        }
    }

    /**
     * Writes go through the `value` setter, so each spring frame redraws, can fire haptics and
     * calls `onValueChanged`.
     */
    private class ValueProperty : FloatPropertyCompat<FocalSeekbarView>("value") {
        override fun getValue(view: FocalSeekbarView): Float {
            return view.value
        }

        override fun setValue(view: FocalSeekbarView, value: Float) {
            view.value = value
        }
    }

    /**
     * Called with the clamped, truncated value: `onValueDrag` on each drag step, `onValueChanged`
     * on every set including fling frames, and `onValueCommitted` once on release after a drag.
     */
    interface OnChangeListener {
        fun onValueDrag(value: Int)
        fun onValueChanged(value: Int)
        fun onValueCommitted(value: Int)
    }
}
