package com.lanrivio.ralvetra.icon_studio.activity

import android.content.Intent
import app.ui.items.ListItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An icon pack's remote preview loads the pack from the theme server and lists the server's suggested packs under it. */
@RunWith(RobolectricTestRunner::class)
class IconRemotePreviewActivityTest {
    @Test
    fun showsTheServersPackAboveItsSuggestions() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, IconRemotePreviewActivity::class.java).putExtra("extra_id", 200).putExtra("extra_is_from_server", true)
        val screen = Robolectric.buildActivity(IconRemotePreviewActivity::class.java, intent).setup().get()
        val listed = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty().mapNotNull {
                when (it) {
                    is ListItem.PreviewItem -> "pack ${it.iconModel.serverId}"
                    is ListItem.IconItem -> "suggestion ${it.iconModel.serverId}"
                    else -> null
                }
            }
        }) { it.size >= 3 }
        assertEquals(listOf("pack 200", "suggestion 201", "suggestion 202"), listed)
    }
}
