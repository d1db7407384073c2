/*
 * Describes a background by its color resource, with an optional stroke and drawable, and a ripple
 * that is on unless turned off.
 */
package app.onboarding2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class BackgroundUiConfig(
    @ColorRes val backgroundColorRes: Int,
    val strokeWidth: Int = 0,
    @ColorRes val strokeColorRes: Int? = null,
    @DrawableRes val drawableRes: Int? = null,
    val hasRipple: Boolean = true
)
