/*
 * Animates ViewPager2 pages: a page at or left of centre stays unchanged, while the incoming right
 * page is pinned underneath it, fading and shrinking; pages more than one width away are hidden.
 */
package app.pager.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class FadeZoomPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width

        when {
            // [-Infinity,-1)
            position < -1f -> page.alpha = 0f

            // [-1, 0]
            position <= 0f -> {
                page.alpha = 1f
                page.translationX = 0f
                page.translationZ = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }

            // (0, 1]
            position <= 1f -> {
                page.alpha = 1f - position
                // Cancels the pager's own slide, so the page stays in place while the centred page
                // moves off above it.
                page.translationX = pageWidth * -position
                page.translationZ = -1f
                // Goes from 1 at centre to 0.75 at position 1; at 0.5 it gives 0.875.
                val scaleFactor = 0.75f + (1f - Math.abs(position)) * 0.25f
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }

            // (1,+Infinity]
            else -> page.alpha = 0f
        }
    }
}
