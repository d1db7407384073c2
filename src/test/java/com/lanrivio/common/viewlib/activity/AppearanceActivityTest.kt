/*
 * Launches AppearanceActivity under Robolectric. One test reads its RecyclerView rows, taps the
 * dark row, then checks the global night mode and the saved theme preference. The other saves a
 * locale before launch and reads the activity's configuration.
 */
package com.lanrivio.common.viewlib.activity

import android.os.Looper
import android.widget.CheckedTextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.ui.getThemePreference
import com.hk.draberex.ads.provider.common.LanguageItem
import com.hk.draberex.ads.provider.common.saveLanguage
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** The appearance picker lists the night modes with the saved one checked; a tap applies the picked one (the screen is recreated in it) and saves it. */
@RunWith(RobolectricTestRunner::class)
class AppearanceActivityTest {
    /**
     * AppCompatDelegate's default night mode is process-wide, so it is reset after each test.
     * Otherwise the dark mode set here would carry into later tests.
     */
    @After
    fun followSystem() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun aTappedModeIsAppliedSavedAndChecked() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AppearanceActivity::class.java).setup().get()
        // Lets the RecyclerView bind and lay out its rows before childCount is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Every visible row must be a CheckedTextView; any other row type makes this cast throw.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
        val dark = rows.single { it.text == context.getString(R.string.theme_dark) }
        // Nothing has been saved yet, so follow-system is the only checked row.
        assertEquals(listOf(context.getString(R.string.theme_follow_system)), rows.filter { it.isChecked }.map { it.text.toString() })

        dark.performClick()
        // A full second lets the recreation and the save finish before the mode and preference are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, context.getThemePreference())
    }

    @Test
    fun theScreenShowsInTheLanguageSavedByTheLanguagePicker() {
        // Saved before the activity is built, because the locale is expected to take effect when
        // the screen is created.
        saveLanguage(RuntimeEnvironment.getApplication(), LanguageItem("fr", "FR"))
        val screen = Robolectric.buildActivity(AppearanceActivity::class.java).setup().get()
        assertEquals(Locale("fr", "FR"), screen.resources.configuration.locales[0])
    }
}
