/*
 * An outline provider that gives a view a round-cornered outline covering its full bounds and sets
 * the view's elevation.
 */
package com.pritebex.fastlauncher.widget.suggestion

class RoundOutlineProvider(private val elevation : Int, private val radius : Int) : android.view.ViewOutlineProvider() {

    override fun getOutline(view: android.view.View, outline: android.graphics.Outline) {
        // The elevation is set on the view each time the outline is asked for.
        view.elevation = elevation.toFloat()
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}
