package com.pritebex.fastlauncher.widget.custom

import android.app.Activity
import android.content.Context
import app.icon.model.IconModel
import com.android.launcher3.Launcher

/** The widget colour helpers as the Java and Kotlin callers name them: CustomWidgetColors.x(context, …). */
object CustomWidgetColors {
    @JvmStatic fun getAppWidgetId(activity: Activity): Int = activity.getAppWidgetId()
    @JvmStatic fun isDarkColor(color: Int): Boolean = com.pritebex.fastlauncher.widget.custom.isDarkColor(color)
    @JvmStatic fun hasDarkFixedColor(model: IconModel?): Boolean = com.pritebex.fastlauncher.widget.custom.hasDarkFixedColor(model)
    @JvmStatic fun hasWidgetBackground(model: IconModel?): Boolean = com.pritebex.fastlauncher.widget.custom.hasWidgetBackground(model)
    @JvmStatic fun isSimpleNonAppColor(model: IconModel?): Boolean = com.pritebex.fastlauncher.widget.custom.isSimpleNonAppColor(model)
    @JvmStatic fun getWidgetColorOrDefault(context: Context, model: IconModel?, defaultColorRes: Int): Int =
        context.getWidgetColorOrDefault(model, defaultColorRes)
    @JvmStatic fun getWidgetTintOrDefault(context: Context, model: IconModel?, defaultColorRes: Int): Int =
        context.getWidgetTintOrDefault(model, defaultColorRes)
    /** The foreground tint, else the given colour (battery ring). */
    @JvmStatic fun resolveColor(context: Context, model: IconModel?, defaultColorRes: Int): Int =
        context.getWidgetTintOrDefault(model, defaultColorRes)
    @JvmStatic fun getWidgetAdaptiveColor(context: Context, model: IconModel?, defaultToken: Int): Int =
        context.getWidgetAdaptiveColor(model, defaultToken)
    @JvmStatic fun getWidgetAdaptiveColor(context: Context, model: IconModel?, defaultToken: Int, lightToken: Int, darkToken: Int): Int =
        context.getWidgetAdaptiveColor(model, defaultToken, lightToken, darkToken)
    @JvmStatic fun resolveThemedColor(context: Context, model: IconModel?, defaultToken: Int, lightToken: Int, darkToken: Int): Int =
        context.getWidgetAdaptiveColor(model, defaultToken, lightToken, darkToken)
    /** Text over the widget background: light on a dark background, dark on a light one. */
    @JvmStatic fun getTextColor(context: Context, model: IconModel?, defaultToken: Int): Int =
        context.getWidgetAdaptiveColor(model, defaultToken)
    @JvmStatic fun resolveTextColorWithAlpha(model: IconModel?, textColor: Int, defaultColor: Int): Int =
        com.pritebex.fastlauncher.widget.custom.resolveTextColorWithAlpha(model, textColor, defaultColor)
    /** A colour that stands out on the model's foreground: its widget background, else the default. */
    @JvmStatic fun getWidgetAlphaColor(model: IconModel?, defaultColor: Int): Int = resolveContrastColor(model, defaultColor)
    /** The corner radius of a widget panel, which scales with the icon size. */
    @JvmStatic fun getWidgetRadius(launcher: Launcher): Float = launcher.getCellSizeRatio()
}
