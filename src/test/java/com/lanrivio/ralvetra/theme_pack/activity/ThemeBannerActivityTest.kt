/*
 * Tests ThemeBannerActivity opened for the THEME favourite type. openTopThemes points the app at
 * the test theme server and builds the activity. One test waits for the outermost paging adapter
 * to hold the four theme items, and the other waits for the spinner to go once the list has items.
 */
package com.lanrivio.ralvetra.theme_pack.activity

import android.view.View
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.lanrivio.ralvetra.theme_pack.data.model.MyBannerItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A theme banner opens the top-themes list: the themes that the server ranks top, paged in. */
@RunWith(RobolectricTestRunner::class)
class ThemeBannerActivityTest {
    /** Opens the top-themes list that a theme banner opens, served by the stand-in theme server. */
    private fun openTopThemes(): ThemeBannerActivity {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // Passes THEME's ordinal as an Int, with an empty string as the last argument.
        val intent = ThemeBannerActivity.createIntent(context, ThemeFavoriteType.THEME.ordinal, "")
        return Robolectric.buildActivity(ThemeBannerActivity::class.java, intent).setup().get()
    }

    @Test
    fun theThemeBannerListsTheTopThemes() {
        val screen = openTopThemes()
        // Keeps only Theme items and sorts their ids, so the order in which the server ranks them
        // doesn't matter.
        val ids = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<MyBannerItem.Theme>().map { it.id }.sorted()
        }) { it.size >= 4 }
        assertEquals(listOf(300, 301, 302, 303), ids)
    }

    @Test
    fun theSpinnerGoesOnceTheListHasLoaded() {
        val screen = openTopThemes()
        // Waits for at least one loaded item before checking the spinner.
        TestThemeServer.await({ screen.window.decorView.pagingAdapters().firstOrNull()?.itemCount ?: 0 }) { it > 0 }
        val spinner = screen.findViewById<View>(R.id.progressItem)!!
        // await returns the last visibility read, so on timeout the failure reports the actual
        // value.
        assertEquals(View.GONE, TestThemeServer.await({ spinner.visibility }) { it == View.GONE })
    }
}
