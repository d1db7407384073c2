/*
 * Styles views from onboarding UI configs and performs small color checks. applyBackground paints
 * a rounded, stroked background, either as a plain GradientDrawable or as a RippleDrawable whose
 * ripple color comes from scaleColor. When updateRippleDrawable or the GradientDrawable branch can
 * update the view's current drawable in place, it is reused. throttle and
 * setThrottledClickListener share one file-level timestamp, so an action accepted through either
 * blocks both for two seconds.
 */
package app.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.onboarding2.BackgroundUiConfig
import app.onboarding2.TextUiConfig

/**
 * Time of the last accepted action in milliseconds; the starting value of 0 lets the first call
 * through.
 */
private var lastClickTime = 0L

fun View.applyBackground(config: BackgroundUiConfig?, cornerRadius: Float) {
    // A null config leaves the current background untouched.
    if (config == null) return

    val bgColor = context.getColor(config.backgroundColorRes)
    val strokeWidth = config.strokeWidth
    // With no stroke color, the stroke is drawn transparent.
    val strokeColor =
        config.strokeColorRes?.let { context.getColor(it) } ?: Color.TRANSPARENT

    if (config.hasRipple) {
        val updated = updateRippleDrawable(
            background,
            bgColor,
            cornerRadius,
            strokeWidth,
            strokeColor
        )
        // False means the background was not a RippleDrawable with a GradientDrawable under layer
        // id 0, so a new ripple is built.
        if (!updated) {
            background = createRippleDrawable(
                bgColor,
                cornerRadius,
                strokeWidth,
                strokeColor
            )
        }
    } else {
        val drawable = background
        // An existing GradientDrawable is changed in place instead of being replaced.
        if (drawable is GradientDrawable) {
            drawable.setColor(bgColor)
            drawable.cornerRadius = cornerRadius
            drawable.setStroke(strokeWidth, strokeColor)
        } else {
            background = GradientDrawable().apply {
                setColor(bgColor)
                this.cornerRadius = cornerRadius
                setStroke(strokeWidth, strokeColor)
            }
        }
    }
}

fun TextView.applyTextStyle(uiConfig: TextUiConfig) {
    setTextColor(context.getColor(uiConfig.textColorRes))
    uiConfig.textSize?.let {
        // textSize is taken in pixels; each null field keeps the view's current value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
    }
    uiConfig.textStyle?.let {
        setTypeface(it)
    }
    uiConfig.textGravity?.let {
        gravity = it
    }

}

val RecyclerView.ViewHolder.holderContext: Context get() = itemView.context


fun scaleColor(color: Int, factor: Float = 0.7f): Int {
    // Masking after the shift gives an alpha of 0-255 even for negative ints. Alpha is kept and
    // each color channel is scaled: 0xFF808080 at 0.7 gives 89 (0x59) per channel, so 0xFF595959.
    val a = (color shr 24) and 0xFF
    val r = (((color shr 16) and 0xFF) * factor).toInt().coerceIn(0, 255)
    val g = (((color shr 8) and 0xFF) * factor).toInt().coerceIn(0, 255)
    val b = ((color and 0xFF) * factor).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

fun createRippleDrawable(
    bgColor: Int,
    cornerRadius: Float,
    strokeWidth: Int,
    strokeColor: Int?
): RippleDrawable {
    // A fully transparent background would give a ripple with alpha 0, so gray at alpha 80 is used
    // instead.
    val rippleColor = if (Color.alpha(bgColor) == 0) {
        ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.GRAY, 80))
    } else {
        ColorStateList.valueOf(scaleColor(bgColor))
    }

    val contentDrawable = GradientDrawable().apply {
        setColor(bgColor)
        this.cornerRadius = cornerRadius
        if (strokeWidth > 0 && strokeColor != null) {
            setStroke(strokeWidth, strokeColor)
        }
    }

    // The white mask gives the ripple the same rounded outline as the content.
    val maskDrawable = GradientDrawable().apply {
        setColor(Color.WHITE)
        this.cornerRadius = cornerRadius
    }

    return RippleDrawable(rippleColor, contentDrawable, maskDrawable)
}

fun isDarkColor(color: Int): Boolean {
    val r = (color shr 16) and 0xFF
    val g = (color shr 8) and 0xFF
    val b = color and 0xFF

    // Computes a weighted brightness from 0 to 255 and ignores alpha: black gives 0 and counts as
    // dark, while white gives about 255 and counts as light.
    val luminance = (0.299 * r + 0.587 * g + 0.114 * b)
    return luminance < 128
}

fun isNullOrTransparent(color: Int?): Boolean {
    if (color == null) return true
    return Color.alpha(color) == 0
}

fun Context.isNullOrTransparentRes(colorRes: Int?): Boolean {
    if (colorRes == null) return true
    return isNullOrTransparent(getColor(colorRes))
}

fun throttle(action: () -> Unit) {
    val now = System.currentTimeMillis()
    // Skips the action when 0 to 2000 ms have passed since the last accepted one. A negative gap,
    // as after the clock moves back, lets the action run and resets the time.
    if (now - lastClickTime in 0..2000L) {
        return
    } else {
        lastClickTime = System.currentTimeMillis()
    }
    action()
}

fun View.setThrottledClickListener(listener: View.OnClickListener) {
    // Uses the same two-second window and shared timestamp as throttle.
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime in 0..2000L) {
            return@setOnClickListener
        } else {
            lastClickTime = System.currentTimeMillis()
        }
        listener.onClick(it)
    }
}

fun updateRippleDrawable(
    drawable: Drawable?,
    bgColor: Int,
    cornerRadius: Float,
    strokeWidth: Int,
    strokeColor: Int?
): Boolean {
    // Anything other than a RippleDrawable is left for applyBackground to replace.
    if (drawable !is RippleDrawable) return false

    // Cập nhật màu ripple
    val rippleColor = ColorStateList.valueOf(
        if (Color.alpha(bgColor) == 0) ColorUtils.setAlphaComponent(Color.GRAY, 80)
        else scaleColor(bgColor)
    )
    drawable.setColor(rippleColor)

    // Cập nhật contentDrawable
    (drawable.findDrawableByLayerId(0) as? GradientDrawable)?.apply {
        setColor(bgColor)
        if (this.cornerRadius != cornerRadius) {
            this.setCornerRadius(cornerRadius)
        }
        if (strokeWidth > 0 && strokeColor != null) {
            this.setStroke(strokeWidth, strokeColor)
        } else {
            // A width of zero or a missing stroke color clears the stroke by drawing it
            // transparent.
            this.setStroke(strokeWidth, Color.TRANSPARENT)
        }
    } ?: return false

    // Cập nhật maskDrawable
    (drawable.findDrawableByLayerId(android.R.id.mask) as? GradientDrawable)
        ?.apply {
            if (this.cornerRadius != cornerRadius) {
                this.setCornerRadius(cornerRadius)
            }
        }

    return true
}
