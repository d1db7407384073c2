package com.lanrivio.ralvetra.icon_studio.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ui.items.ListItem
import com.pritebex.fastlauncher.R
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An icon pack's remote preview loads the pack from the theme server and lists the server's suggested packs under it;
 *  its top bar's back label reads Back. */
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

    @Test
    fun topBarsBackLabelReadsBack() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, IconRemotePreviewActivity::class.java).putExtra("extra_id", 200)
        val screen = Robolectric.buildActivity(IconRemotePreviewActivity::class.java, intent).setup().get()
        val topBar = screen.findViewById<View>(R.id.topBar)!!
        assertEquals("Back", topBar.findViewById<TextView>(R.id.backText)!!.text.toString())
    }
}
