/*
 * Opens ThemePreviewActivity for theme 300 and waits until its paging list holds three
 * ThemeSuggest items. Then clicks Apply and checks the intent the shadow recorded. That intent
 * must target ThemeApplyActivity and carry theme 300 as JSON.
 */
package com.lanrivio.ralvetra.theme_pack.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyActivity
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A theme's preview loads the theme and the server's suggestions for it; Apply opens the apply screen with that theme. */
@RunWith(RobolectricTestRunner::class)
class ThemePreviewActivityTest {
    @Test
    fun previewListsTheSuggestionsAndApplyHandsTheThemeOn() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, ThemePreviewActivity::class.java).putExtra("extra_theme_id", 300)
        val screen = Robolectric.buildActivity(ThemePreviewActivity::class.java, intent).setup().get()
        // Sorting the suggestion ids makes the check independent of the order the server returns
        // them in.
        val suggested = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<ThemePreviewItem.ThemeSuggest>().map { it.id }.sorted()
        }) { it.size >= 3 }
        assertEquals(listOf(301, 302, 303), suggested)

        screen.findViewById<View>(R.id.apply)!!.performClick()
        // nextStartedActivity takes the earliest intent the activity started and not yet read.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ThemeApplyActivity::class.java.name, next.component?.className)
        // The theme travels as a JSON string. Parsing it back with Gson must give the previewed
        // id.
        assertEquals(300, Gson().fromJson(next.getStringExtra("extra_theme_json"), ThemeResponse::class.java).id)
    }
}
