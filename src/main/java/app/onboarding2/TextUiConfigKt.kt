/*
 * Builds a TextUiConfig from a font resource, so callers pass resource IDs and the typeface is
 * loaded for them.
 */
package app.onboarding2

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.GravityInt
import androidx.core.content.res.ResourcesCompat

fun Context.createTextUiConfig(
    @FontRes fontRes: Int,
    @ColorRes textColorRes: Int,
    textSize: Float? = null,
    @GravityInt textGravity: Int? = null
): TextUiConfig {
    // ResourcesCompat.getFont throws Resources.NotFoundException if fontRes does not exist.
    val typeface = ResourcesCompat.getFont(this, fontRes)
    return TextUiConfig(textColorRes, textSize, typeface, textGravity)
}
