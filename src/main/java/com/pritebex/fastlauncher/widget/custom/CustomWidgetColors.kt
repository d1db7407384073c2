/*
 * Works out widget colors from an IconModel: background, tint, contrast-safe text colors and a
 * paint or drawable color filter. getWidgetBackgroundColor is the main entry point, and most other
 * helpers build on it, so a null result (no model, or a non-SIMPLE renderer) sends callers to
 * their default resources. fixedColorBackground picks a blend rule from the background's fill,
 * overlay and shadow values.
 */
package com.pritebex.fastlauncher.widget.custom

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.graphics.ColorUtils
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.R
import app.icon.model.IconModel
import app.icon.render.IconRenderer

// Shared matrix; the offset column and the alpha scale are rewritten on every call.
private val tintMatrix = floatArrayOf(
    0f, 0f, 0f, 0f, 0f,
    0f, 0f, 0f, 0f, 0f,
    0f, 0f, 0f, 0f, 0f,
    -0.18f, -0.18f, -0.18f, 1f, 0f
)

/**
 * Output RGB is always the fill color. Output alpha is strokeAlpha*A - 0.18*(R+G+B); an opaque
 * white source pixel at strokeAlpha 1 gives 255 - 137.7 = 117.3, and opaque black keeps 255. The
 * passed ColorMatrix is reset and overwritten.
 */
fun Paint.applyTintToPaint(colorMatrix: ColorMatrix, fillColor: Int, strokeAlpha: Float) {
    val fillR = Color.red(fillColor)
    val fillG = Color.green(fillColor)
    val fillB = Color.blue(fillColor)
    tintMatrix[4] = fillR.toFloat()
    tintMatrix[9] = fillG.toFloat()
    tintMatrix[14] = fillB.toFloat()
    tintMatrix[18] = strokeAlpha
    colorMatrix.reset()
    colorMatrix.set(tintMatrix)
    colorFilter = ColorMatrixColorFilter(colorMatrix)
}

/**
 * Same filter as applyTintToPaint, applied to a Drawable, and it writes the same shared array.
 */
fun Drawable.applyTintToDrawable(colorMatrix: ColorMatrix, fillColor: Int, strokeAlpha: Float) {
    val fillR = Color.red(fillColor)
    val fillG = Color.green(fillColor)
    val fillB = Color.blue(fillColor)
    tintMatrix[4] = fillR.toFloat()
    tintMatrix[9] = fillG.toFloat()
    tintMatrix[14] = fillB.toFloat()
    tintMatrix[18] = strokeAlpha
    colorMatrix.reset()
    colorMatrix.set(tintMatrix)
    colorFilter = ColorMatrixColorFilter(colorMatrix)
}

/**
 * With no override supplied, both branches return defaultColor. An override is used only for an
 * opaque dark fixed foreground whose contrast with the default is below 5.
 */
fun resolveContrastColor(model: IconModel?, defaultColor: Int, colorOverride: Int = defaultColor): Int {
    if (model == null) return defaultColor
    if (model.foreground.fill.colorType == IconModel.ColorType.FIXED_COLOR && isDarkColor(model.foreground.fill.color)) {
        if (Color.alpha(model.foreground.fill.color) == 255 && ColorUtils.calculateContrast(defaultColor, model.foreground.fill.color) < 5.0) {
            return colorOverride
        }
        return defaultColor
    }
    // A foreground that is not a dark fixed color falls back to the background color.
    return getWidgetBackgroundColor(model) ?: defaultColor
}

fun Context.getWidgetColorOrDefault(model: IconModel?, defaultColorRes: Int): Int {
    return getWidgetBackgroundColor(model) ?: getColor(defaultColorRes)
}

fun getWidgetBackgroundColor(model: IconModel?): Int? {
    model ?: return null
    val style = model.renderer.renderStyle
    val bgColor = model.background.fill.alpha
    val shapeAlpha = model.background.shadow.scaleX
    val shapeBlend = model.background.shadow.scaleY
    Log.d(
        "CustomWidgetExtension",
        "getWidgetBackgroundColor: $style $bgColor $shapeAlpha $shapeBlend"
    )

    // Only the SIMPLE render style produces a background; the values above are logged first in
    // every case.
    if (model.renderer.renderStyle != IconRenderer.RenderStyle.SIMPLE) return null

    return when {
        model.background.fill.colorType == IconModel.ColorType.FIXED_COLOR -> {
            fixedColorBackground(model)
        }
        // Blended backgrounds use the overlay color at overlay alpha; alpha 0.8 gives 204.
        model.isBlendedBackground() -> {
            ColorUtils.setAlphaComponent(
                model.background.overlay.color,
                (255 * model.background.overlay.alpha).toInt()
            )
        }
        else -> null
    }
}

/**
 * Branch order matters: the first branch already takes fill alpha below 0.1 with a qualifying
 * overlay, so the second in practice covers fill alpha from 0.1 to 0.2.
 */
private fun fixedColorBackground(model: IconModel): Int {
    return when {
        model.background.fill.alpha < 0.1f && model.isBlendedBackground() -> {
            ColorUtils.setAlphaComponent(model.background.overlay.color, (255 * model.background.overlay.alpha).toInt())
        }
        model.background.fill.alpha <= 0.2f && model.background.overlay.alpha > 0.75f &&
            model.background.overlay.strength in 0.01f..0.3f -> {
            val baseColor = model.background.fill.color
            val baseAlpha = (255 * model.background.fill.alpha).toInt()
            val blended = ColorUtils.setAlphaComponent(baseColor, baseAlpha)
            val srcAlpha = (255 * model.background.overlay.alpha).toInt()
            val src = ColorUtils.setAlphaComponent(model.background.overlay.color, srcAlpha)
            // The semi-transparent fill is composited over the overlay.
            ColorUtils.compositeColors(blended, src)
        }
        model.background.fill.alpha < 0.1f && model.background.shadow.alpha > 0.5f &&
            model.background.shadow.strength >= 0.3f &&
            (model.background.shadow.scaleX >= 0.5f || model.background.shadow.scaleY >= 0.5f) -> {
            // Shadow alpha 0.8 with strength 0.5 gives 0.4, an alpha of 102; the cap keeps the
            // product at or below 1.
            val effectiveAlpha = (model.background.shadow.alpha * model.background.shadow.strength).coerceAtMost(1f)
            val shapeAlphaInt = (255 * effectiveAlpha).toInt()
            val shapeColor = ColorUtils.setAlphaComponent(model.background.shadow.color, shapeAlphaInt)
            val baseColor = ColorUtils.setAlphaComponent(model.background.fill.color, (255 * model.background.fill.alpha).toInt())
            ColorUtils.compositeColors(shapeColor, baseColor)
        }
        else -> {
            // Plain case: fill alpha 0.5 gives color alpha 127.
            val bgAlpha = (255 * model.background.fill.alpha).toInt()
            ColorUtils.setAlphaComponent(model.background.fill.color, bgAlpha)
        }
    }
}

fun Context.getWidgetTintOrDefault(model: IconModel?, defaultColorRes: Int): Int {
    model ?: return getColor(defaultColorRes)
    // Foregrounds that follow the app color keep the default tint.
    return if (isSimpleNonAppColor(model)) {
        val tintAlpha = (model.foreground.fill.alpha * 255).toInt()
        ColorUtils.setAlphaComponent(model.foreground.fill.color, tintAlpha)
    } else {
        getColor(defaultColorRes)
    }
}

fun Activity.getAppWidgetId(): Int {
    // Returns -1 when the intent carries no widget id.
    return intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
}

fun Launcher.getCellSizeRatio(): Float {
    // An icon size of 100 px gives 40.4.
    return deviceProfile.iconSizePx * 0.404f
}

fun resolveTextColorWithAlpha(model: IconModel?, textColor: Int, defaultColor: Int): Int {
    var result = textColor
    val bgColor = getWidgetBackgroundColor(model)
    // Only fully opaque backgrounds are checked, since contrast against a translucent color
    // depends on what lies beneath it.
    if (bgColor != null && Color.alpha(bgColor) == 255 && ColorUtils.calculateContrast(result, bgColor) < 5.0) {
        // 0.6 * 255 truncates to 153.
        val alphaValue = (0.6f * 255).toInt()
        result = ColorUtils.setAlphaComponent(defaultColor, alphaValue)
    }
    return result
}

fun Context.getWidgetAdaptiveColor(model: IconModel?, defaultToken: Int, lightToken: Int = R.color.bt_widget_dark, darkToken: Int = R.color.bt_text_primary_color): Int {
    val bgColor = getWidgetBackgroundColor(model)
    return if (bgColor != null) {
        // Dark backgrounds get lightToken, light ones get darkToken.
        val resId = if (isDarkColor(bgColor)) lightToken else darkToken
        getColor(resId)
    } else {
        getColor(defaultToken)
    }
}

fun isDarkColor(color: Int): Boolean {
    // Uses relative luminance from 0 to 1, with 0.5 as the dark/light split.
    return ColorUtils.calculateLuminance(color) < 0.5
}

fun hasDarkFixedColor(model: IconModel?): Boolean {
    val bgColor = model?.background?.fill
    // Looks only at the background fill's color, not at its color type, alpha or render style.
    return bgColor != null && isDarkColor(bgColor.color)
}

fun hasWidgetBackground(model: IconModel?): Boolean {
    return getWidgetBackgroundColor(model) != null
}

fun isSimpleNonAppColor(model: IconModel?): Boolean {
    return model != null &&
        model.renderer.renderStyle == IconRenderer.RenderStyle.SIMPLE &&
        model.foreground.fill.colorType != IconModel.ColorType.APP_COLOR
}

fun IconModel.isBlendedBackground(): Boolean {
    // Requires a nearly clear fill plus a visible but weak overlay. All three checks must hold.
    return background.fill.alpha < 0.1f &&
        background.overlay.alpha > 0.5f &&
        background.overlay.strength in 0.01f..0.3f
}
