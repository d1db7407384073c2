/*
 * Drives ThemeProvider through its content URIs. An icon pack goes in as JSON and is read back. A
 * pack id is then set as default, and it must also be stored as a pending apply in the launcher
 * prefs. A second test checks that UserDataProvider returns no cursor.
 */
package com.pritebex.fastlauncher.provider

import android.content.ContentValues
import android.net.Uri
import app.icon.model.IconModel
import com.android.launcher3.LauncherFlags
import config.parseTheme
import config.toJsonString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The providers that companion theme apps call: icon packs in and out as JSON, the default pack queued for the launcher. */
@RunWith(RobolectricTestRunner::class)
class ThemeProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Must match the authority passed to setupContentProvider; otherwise the URIs below would not
     * reach this provider.
     */
    private val authority = "${context.packageName}.theme.provider"

    @Test
    fun anInsertedIconPackIsReadBackAndTheDefaultPackIsQueued() {
        val provider = Robolectric.setupContentProvider(ThemeProvider::class.java, authority)
        val packs = Uri.parse("content://$authority/icon_pack")
        val added = provider.insert(packs, ContentValues().apply { put("data", toJsonString(IconModel(name = "Mono", serverId = 7))) })!!
        // The new pack's id is the last segment of the returned URI.
        val id = added.lastPathSegment!!.toInt()
        assertTrue(id > 0)

        provider.query(packs, null, "id=? AND $id", null, null)!!.use {
            assertTrue(it.moveToFirst())
            // Column 1 holds the pack name and column 2 its JSON, which parseTheme turns back into
            // a model.
            assertEquals("Mono", it.getString(1))
            assertEquals(7, parseTheme(it.getString(2))!!.serverId)
        }

        val default = Uri.parse("content://$authority/default_icon_pack_id")
        provider.insert(default, ContentValues().apply { put("id", id); put("with_wallpaper", true) })
        provider.query(default, null, null, null, null)!!.use { it.moveToFirst(); assertEquals(id, it.getInt(0)) }
        // The pending value joins the id and the flag with a bar, so id 3 with a wallpaper reads
        // "3|true".
        assertEquals("$id|true", LauncherFlags.getPrefs(context).getString("PENDING_APPLY_ICON_PACK", null))
    }

    @Test
    fun theUserDataProviderAnswersNothing() {
        val provider = Robolectric.setupContentProvider(UserDataProvider::class.java, "${context.packageName}.userdata.provider")
        assertNull(provider.query(Uri.parse("content://${context.packageName}.userdata.provider/pro_type"), null, null, null, null))
    }
}
