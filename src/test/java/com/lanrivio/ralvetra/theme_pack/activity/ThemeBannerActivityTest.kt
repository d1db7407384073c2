package com.lanrivio.ralvetra.theme_pack.activity

import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.lanrivio.ralvetra.theme_pack.data.model.MyBannerItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A theme banner opens the top-themes list: the themes that the server ranks top, paged in. */
@RunWith(RobolectricTestRunner::class)
class ThemeBannerActivityTest {
    @Test
    fun theThemeBannerListsTheTopThemes() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = ThemeBannerActivity.createIntent(context, ThemeFavoriteType.THEME.ordinal, "")
        val screen = Robolectric.buildActivity(ThemeBannerActivity::class.java, intent).setup().get()
        val ids = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<MyBannerItem.Theme>().map { it.id }.sorted()
        }) { it.size >= 4 }
        assertEquals(listOf(300, 301, 302, 303), ids)
    }
}
