/*
 * Opens the settings hub and checks where each row leads by reading the intent that the click
 * starts. Each tap builds a fresh hub and clicks one row. It then idles the main looper so any
 * posted click handling runs, and returns the next started intent. Most rows are checked only by
 * their target class. The wallpaper, default-launcher and mail rows are checked by an extra, an
 * action and a data scheme instead.
 */
package com.pritebex.fastlauncher.settings.settingios

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.android.launcher3.Launcher
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.applibs.AppLibraryActivity
import com.pritebex.fastlauncher.language.SettingLanguageActivity
import com.pritebex.fastlauncher.settings.applabel.ChangeAppNameActivity
import com.pritebex.fastlauncher.settings.changed_app_icon.ChangedAppIconActivity
import com.pritebex.fastlauncher.settings.general.GeneralActivity
import com.pritebex.fastlauncher.settings.hiddenapp.HiddenAppActivity
import com.pritebex.fastlauncher.settings.weather.WeatherActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings hub: each row opens its screen (a new hub for each row, as taps within a second are dropped). */
@RunWith(RobolectricTestRunner::class)
class SettingLauncherHubTest {
    /**
     * Returns the intent recorded for the activity the row started. nextStartedActivity is null if
     * the click started nothing, which fails the caller at component!!.
     */
    private fun tap(row: Int): Intent {
        val hub = Robolectric.buildActivity(SettingLauncherActivity::class.java).setup().get()
        hub.findViewById<View>(row)!!.performClick()
        // Runs anything the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(hub).nextStartedActivity
    }

    @Test
    fun eachRowOpensItsScreen() {
        for ((row, screen) in listOf(
            R.id.launcherRow to Launcher::class.java, R.id.generalRow to GeneralActivity::class.java,
            R.id.weatherRow to WeatherActivity::class.java, R.id.changeNameRow to ChangeAppNameActivity::class.java,
            R.id.appsLibRow to AppLibraryActivity::class.java, R.id.hiddenAppRow to HiddenAppActivity::class.java,
            R.id.changeIconRow to ChangedAppIconActivity::class.java, R.id.languageRow to SettingLanguageActivity::class.java,
        )) assertEquals(screen.name, tap(row).component!!.className)

        val wallpapers = tap(R.id.wallpaperRow)
        assertEquals(RalveTraActivity::class.java.name, wallpapers.component!!.className)
        // The default of 0 means the row must set extra_theme_nav to 2 explicitly.
        assertEquals(2, wallpapers.getIntExtra("extra_theme_nav", 0))
        // The default-launcher row goes to the system home settings, so only the action is
        // checked.
        assertEquals(Settings.ACTION_HOME_SETTINGS, tap(R.id.setDefaultRow).action)
        val mail = tap(R.id.mailRow)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Only the scheme is checked, not the address.
        assertEquals("mailto", mail.data!!.scheme)
    }
}
