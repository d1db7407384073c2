/*
 * Shrinks pages moving off centre to at most 85%, shifts them sideways by the margins the shrink
 * frees, and fades them toward half alpha, hiding pages beyond one width.
 */
package app.pager.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ScalePageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val minScale = 0.85f
        val maxScale = 1f
        val scaleFactor = maxScale - abs(position)

        val scale: Float = minScale.coerceAtLeast(scaleFactor)

        val vMargin: Float = page.height * (1 - scale) / 2
        val hMargin: Float = page.width * (1 - scale) / 2
        page.translationX = if (position < 0) hMargin - vMargin / 2 else -hMargin + vMargin / 2

        page.scaleX = scale
        page.scaleY = scale
        page.alpha =
            if (position < -1 || position > 1) {
                0f
            } else {
                // Maps scale 0.85 to 1 onto alpha 0.5 to 1; at position 0.1, scale 0.9 gives about
                // 0.667.
                0.5f + ((scale - minScale) / 0.15f) * (1 - 0.5f)
            }
    }
}
