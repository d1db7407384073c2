/*
 * Checks IndicatorLinearView's dots: after three dots are set up and index 2 is selected, each
 * dot's GradientDrawable colour must be either the normal colour or the selected one.
 */
package com.hk.draberex.startpage.startpage.custom

import android.graphics.drawable.GradientDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The dot of the page a pager moves to is the highlighted one. */
@RunWith(RobolectricTestRunner::class)
class IndicatorLinearViewTest {
    @Test
    fun movingToAPageHighlightsItsDot() {
        val indicator = IndicatorLinearView(RuntimeEnvironment.getApplication())
        indicator.setupIndicators(3)

        indicator.selectedIndex = 2

        // Each child's background is cast to GradientDrawable and the default of its colour list
        // is read; this is null when no colour is set.
        val colors = (0 until 3).map { (indicator.getChildAt(it).background as GradientDrawable).color?.defaultColor }
        assertEquals(listOf(indicator.dotColorNormal, indicator.dotColorNormal, indicator.dotColorSelected), colors)
    }
}
