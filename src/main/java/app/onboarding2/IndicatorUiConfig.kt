/*
 * Styles a page indicator with normal and focused colors, icon size and margin, plus defaulted
 * scale factors, gravity and a flag.
 */
package app.onboarding2

import android.view.Gravity
import androidx.annotation.ColorRes

data class IndicatorUiConfig(
    @ColorRes val normalColorRes: Int,
    @ColorRes val focusedColorRes: Int,
    val iconSize: Int,
    val iconMargin: Int,
    val widthFactor: Float = 2.5F,
    val heightFactor: Float? = null,
    val gravity: Int = Gravity.START,
    val isCountNativeFull: Boolean = true
) {
    /**
     * Returns isCountNativeFull unchanged, which defaults to true.
     */
    val countNativeFull get() = isCountNativeFull
}
