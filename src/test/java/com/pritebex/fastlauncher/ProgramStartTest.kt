/*
 * Covers application start. The first test flips the remote-config ads type to YANDEX and back so
 * the AdManagerProvider wires its managers again. It then checks that a known native slot resolves
 * to CachedNativeAdManager and that an unknown slot resolves to EmptyBannerHost. The second test
 * walks a first run using follow, which builds the screen for an intent, runs the given actions
 * and returns the next intent started. The path goes splash, language, apply, intro pages,
 * wallpaper and home. The same splash intent then leads to the launcher settings.
 */
package com.pritebex.fastlauncher

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import app.banner.EmptyBannerHost
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.nativead.CachedNativeAdManager
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import com.pritebex.fastlauncher.splash.SplashSettingLauncherActivity
import com.pritebex.fastlauncher.startpage.StartWallpaperActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.followScreen as follow
import testsupport.idleMain as idle
import testsupport.startProcessLifecycle

@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /**
     * Clearing after each test keeps a remote-config override from reaching later tests in the
     * same sandbox.
     */
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theApplicationStartsAndWiresTheRealAdManagers() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        val provider = AdManagerProvider.getInstance()
        // The provider wires the managers when the ad SDK type changes; an earlier test in this
        // sandbox may have left it at ADMOB already, so move it off and wire again.
        FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
        provider.injectCurrentAds(null)
        // Without the override, setupAdManager reads a type that differs from YANDEX, and that
        // change makes it wire the managers again.
        FirebaseRemoteConfig.clearTestValues()
        app.setupAdManager(provider)
        app.initialize()
        assertTrue(provider.getCacheNative("start-language") is CachedNativeAdManager)
        // An unknown slot gets an empty host instead of a null.
        assertTrue(provider.getCacheNative("no-such-slot") is EmptyBannerHost)
    }

    @Test
    fun theFirstRunWalksTheStartPagesToTheHomeScreenAndALaterRunOpensTheLauncherSettings() {
        val app = RuntimeEnvironment.getApplication()
        startProcessLifecycle(app)
        val splash = Intent(app, SplashSettingLauncherActivity::class.java)
        val language = follow(splash)
        val apply = follow(language) {
            // The list is measured and laid out by hand so it has children; child 0 is the first
            // language.
            it.requireViewById<RecyclerView>(R.id.language_list).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }.getChildAt(0).performClick()
            it.requireViewById<View>(R.id.language_done).performClick()
        }
        val pages = follow(apply)
        // the three intro pages, then "continue"
        val wallpaper = follow(pages) { page -> repeat(4) { page.requireViewById<View>(R.id.next_btn).performClick(); idle(1000) } }
        // Four taps on next, with 1 s idled after each, end on the wallpaper page.
        assertEquals(StartWallpaperActivity::class.java.name, wallpaper.component!!.className)
        val home = follow(wallpaper) {
            Thread.sleep(2100) // the start pages drop taps that come within 2 s of the last one
            it.requireViewById<View>(R.id.btn_skip).performClick()
            idle(6000) // the start interstitial, then the start-page native full with its 3 s close countdown
            (it as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        }
        assertEquals(Launcher::class.java.name, home.component!!.className)
        // The home intent must build a Launcher that reaches RESUMED.
        assertTrue(Robolectric.buildActivity(Launcher::class.java, home).setup().get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
        // The first run is stored by now, so the same splash intent opens the settings instead of
        // the start pages.
        assertEquals(SettingLauncherActivity::class.java.name, follow(splash).component!!.className)
    }
}
