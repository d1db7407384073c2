/*
 * Walks UninstallHoldActivity's fragments by tapping their buttons. The path runs from the intro,
 * to the feedback page with an option picked, to the final page, which opens the app's own details
 * settings. A second test checks that the settings button replaces these screens with the settings
 * hub.
 */
package com.pritebex.fastlauncher.remove

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.uninstall.UninstallFeedbackFragment
import app.uninstall.UninstallFinalFragment
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The remove-launcher pages: intro, feedback survey, then the app's details page (the remote switch for ACTION_DELETE is off). */
@RunWith(RobolectricTestRunner::class)
class UninstallHoldActivityTest {
    // The pages' buttons take one tap a second.
    private fun View.tap() {
        // Waits just over one second of real time, so the previous tap does not block this one.
        Thread.sleep(1001)
        performClick()
        // Seven seconds of main-looper time let page changes and delayed posts finish before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
    }

    @Test
    fun continuingThroughTheSurveyOpensTheAppDetails() {
        val hold = Robolectric.buildActivity(UninstallHoldActivity::class.java).setup().get()
        // The current page is whichever fragment frame_container holds.
        fun page(): Fragment? = hold.supportFragmentManager.findFragmentById(R.id.frame_container)
        hold.findViewById<View>(R.id.continueBtn)!!.tap()
        assertTrue(page() is UninstallFeedbackFragment)

        // Next shows once an option is chosen.
        val next = hold.findViewById<TextView>(R.id.btn_done)!!
        // INVISIBLE rather than GONE, so the button keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, next.visibility)
        // Picking option 3 shows the button and sets its text.
        hold.findViewById<View>(R.id.rbOption3)!!.performClick()
        assertEquals(View.VISIBLE to "Next", next.visibility to next.text.toString())
        next.tap()
        assertTrue(page() is UninstallFinalFragment)

        hold.findViewById<View>(R.id.confirmBtn)!!.tap()
        val details = shadowOf(hold).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The package URI names this launcher, so the details page opened is its own.
        assertEquals(Uri.fromParts("package", hold.packageName, null), details.data)
    }

    @Test
    fun goToSettingsOpensTheSettingsHubInPlaceOfTheseScreens() {
        val hold = Robolectric.buildActivity(UninstallHoldActivity::class.java).setup().get()
        hold.findViewById<View>(R.id.goToSetting)!!.tap()
        val settings = shadowOf(hold).nextStartedActivity
        assertEquals(SettingLauncherActivity::class.java.name, settings.component!!.className)
        assertTrue(settings.getBooleanExtra("SHOULD_HIGHLIGHT_DEFAULT_LAUNCHER", false))
        // The hold screen finishes, so the settings screen takes its place.
        assertTrue(hold.isFinishing)
    }
}
