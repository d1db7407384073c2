/*
 * Builds a BottomNavView with three items, clicks the middle child repeatedly, and records which
 * indices reach the items' callbacks.
 */
package com.lanrivio.common.viewlib.view

import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomNavViewTest {
    @Test
    fun aTappedTabIsSelectedAndOpenedOnceUnlessRepeatsAreAllowed() {
        val opened = mutableListOf<Int>()
        val nav = BottomNavView(RuntimeEnvironment.getApplication(), null)
        // Each item's callback appends the tapped index to opened; setting listItems creates one
        // child per item.
        nav.listItems = listOf("Themes", "Icons", "Wallpapers").map { BottomNavView.MenuItem(it, ColorDrawable()) { _, i -> opened += i } }
        assertEquals(3, nav.childCount)
        nav.getChildAt(1).performClick()
        // A second tap on the already selected tab is not reported.
        nav.getChildAt(1).performClick()
        assertEquals(listOf(1), opened)
        assertEquals(listOf(false, true, false), (0..2).map { nav.getChildAt(it).isSelected })
        // With repeats allowed, the same selected tab reports again.
        nav.allowClickMultiTime = true
        nav.getChildAt(1).performClick()
        assertEquals(listOf(1, 1), opened)
    }
}
