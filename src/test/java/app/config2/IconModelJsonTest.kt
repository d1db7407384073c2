/*
 * Round-trips an IconModel through toJsonString and parseTheme, and compares a chosen list of
 * fields on both sides instead of the objects themselves.
 */
package app.config2

import app.icon.model.IconModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An icon theme as the icon studio writes it to the theme provider, and as the provider reads it back. */
@RunWith(RobolectricTestRunner::class)
class IconModelJsonTest {
    @Test
    fun aThemeReadsBackAsItWasWrittenAndBrokenJsonReadsAsNone() {
        val theme = IconModel(
            id = 4, name = "Neon", rotateHorizontally = 15, wallpaper = "https://cdn.example/w.jpg", thumbUrl = "https://cdn.example/t.jpg",
            serverId = 12, type = IconModel.ThemeType.SERVER, iconZipUrl = "https://cdn.example/p.zip", iconZipName = "p", isBlur = true
        )
        val back = theme.toJsonString().parseTheme()!!
        // Both sides map to the same field list, which includes the renderer style and the first
        // background fill colour left at their defaults.
        assertEquals(
            with(theme) { listOf(renderer.style, name, rotateHorizontally, background.fill.color1, wallpaper, thumbUrl, serverId, type, iconZipUrl, iconZipName, isBlur) },
            with(back) { listOf(renderer.style, name, rotateHorizontally, background.fill.color1, wallpaper, thumbUrl, serverId, type, iconZipUrl, iconZipName, isBlur) }
        )
        // Malformed JSON gives null instead of throwing.
        assertNull("{not json".parseTheme())
    }
}
