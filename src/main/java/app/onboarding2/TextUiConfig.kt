/*
 * Describes how a piece of text is styled: only the colour resource is required, while size,
 * typeface and gravity may stay null.
 */
package app.onboarding2

import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.annotation.GravityInt

data class TextUiConfig(
    @ColorRes
    val textColorRes: Int,
    val textSize: Float? = null,

    val textStyle: Typeface? = null,

    @GravityInt val textGravity: Int? = null,
)
