package com.lanrivio.ralvetra.widget.fragment

import app.tabs.ThemeAdapter
import app.widget.WidgetItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hub's Widgets tab opens on its first page (id 0: every widget) with the theme server's widgets. */
@RunWith(RobolectricTestRunner::class)
class WidgetListFragmentTest {
    @Test
    fun widgetsTabListsTheServersWidgets() {
        val root = TestThemeServer.openHub(3)
        val ids = TestThemeServer.await({
            root.pagingAdapters().filterIsInstance<ThemeAdapter>().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<WidgetItem>().map { it.id }.sorted()
        }) { it.size >= 3 }
        assertEquals(listOf(501, 502, 503), ids)
    }
}
