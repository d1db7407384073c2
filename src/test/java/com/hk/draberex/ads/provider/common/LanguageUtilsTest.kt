/*
 * Covers the language helpers and the start-page rule. A language saved to the application context
 * is read back by loadLanguageItem. applySavedLanguage applies it to a screen's resources and
 * returns the applied Locale, or null when nothing is saved. shouldShowStartPage decides from
 * stored counts and remote-config values.
 */
package com.hk.draberex.ads.provider.common

import ads.provider.AppConfig
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aSavedLanguageIsAppliedToTheResourcesAndReadBack() {
        // Screens apply it to their own resources (the Application keeps its start-up locale).
        val screen = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Nothing is saved yet, so null comes back and the screen keeps its locale.
        assertNull(applySavedLanguage(screen))
        saveLanguage(context, LanguageItem("vi", "VN"))
        assertEquals(Locale("vi", "VN"), applySavedLanguage(screen))
        assertEquals("vi", screen.resources.configuration.locales[0].language)
        // Device fallback is turned off, so a match proves the value came from the saved entry.
        assertEquals(LanguageItem("vi", "VN"), loadLanguageItem(context, fallbackToDeviceLocale = false))
    }

    @Test
    fun aLanguageSavedWithoutACountryIsReadBackAndApplied() {
        val screen = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        saveLanguage(context, LanguageItem("de"))
        // A language-only LanguageItem reads back as equal and applies as a Locale without a
        // country.
        assertEquals(LanguageItem("de"), loadLanguageItem(context))
        assertEquals(Locale("de"), applySavedLanguage(screen))
    }

    @Test
    fun theStartPageShowsOnFirstRunThenByRemoteCountOrAlternatingFlag() {
        AppConfig.getInstance().initWithMinFetchInterval(3_600_000)
        assertTrue(shouldShowStartPage(context))
        incrementStartPageCount(context)
        assertFalse(shouldShowStartPage(context)) // max count defaults to 1
        // Raising the maximum to 3 lets the stored count of 1 show the page again. Turning
        // show_start_page_3_5_7 on then makes the splash page count decide: 2 hides the page and 3
        // shows it.
        FirebaseRemoteConfig.setTestValue("max_start_page_count", 3)
        assertTrue(shouldShowStartPage(context))
        FirebaseRemoteConfig.setTestValue("show_start_page_3_5_7", true)
        setSplashPageCount(context, 2)
        assertFalse(shouldShowStartPage(context))
        setSplashPageCount(context, 3)
        assertTrue(shouldShowStartPage(context))
    }
}
