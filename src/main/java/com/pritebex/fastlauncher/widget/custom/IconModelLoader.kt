/*
 * Loads the widget's IconModel and then refreshes the widget in a fixed order: background color,
 * then the load callback, background and outline. A null model leaves all other state untouched.
 */
package com.pritebex.fastlauncher.widget.custom

internal class IconModelLoader(private val fragment: CustomWidgetView) {

    suspend fun load() {
        fragment.iconModel = fragment.findIconModel()
        fragment.iconModel?.let { model ->
            getWidgetBackgroundColor(model)?.let { bg ->
                fragment.widgetBackgroundColor = bg
            }
            fragment.onIconModelLoaded()
            fragment.updateBackground()
            fragment.updateOutline()
        }
    }
}
