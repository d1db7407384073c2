/*
 * Forwards each call unchanged to the same-named top-level style helper or extension and returns
 * its result.
 */
package app.style

import android.view.View
import android.widget.TextView
import app.onboarding2.BackgroundUiConfig
import app.onboarding2.TextUiConfig

/** The style helpers of ViewStyles.kt as the onboarding screens call them: `ViewStyles.applyTextStyle(view, config)`. */
object ViewStyles {
    fun applyBackground(view: View, config: BackgroundUiConfig?, cornerRadius: Float) = view.applyBackground(config, cornerRadius)

    fun applyTextStyle(view: TextView, uiConfig: TextUiConfig) = view.applyTextStyle(uiConfig)

    /**
     * The package qualification matters: inside this object a bare isDarkColor(color) would
     * resolve to this member and call itself without end. throttle below is qualified the same
     * way.
     */
    fun isDarkColor(color: Int): Boolean = app.style.isDarkColor(color)

    fun throttle(action: () -> Unit) = app.style.throttle(action)

    fun setThrottledClickListener(view: View, listener: (View) -> Unit) =
        view.setThrottledClickListener(View.OnClickListener(listener))
}
