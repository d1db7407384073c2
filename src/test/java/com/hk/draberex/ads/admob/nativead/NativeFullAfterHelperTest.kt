/*
 * Tests NativeFullAfterHelper against the enable scenarios of AdsScenarioManager. With the
 * condition enabled, showAfter loads a native ad and places a NativeAdView in the activity's
 * content. With a no-fill error set on StandInAds, it reports false. With no scenario loaded, it
 * reports false at once. The shared results list records every value the callback receives, and
 * clear resets scenarios, remote config and load errors after each test so the order of tests does
 * not matter.
 */
package com.hk.draberex.ads.admob.nativead

import ads.scenario.manager.AdsScenarioManager
import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.standin.StandInAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.has
import com.hk.draberex.ads.admob.idleUntil
import com.hk.draberex.ads.admob.wireAdManagers
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ValueScenario
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The native full-screen ad that follows a resume (ResumeAdsManager's helper), as the ad scenario allows it. */
@RunWith(RobolectricTestRunner::class)
class NativeFullAfterHelperTest {
    /**
     * The same condition instance is enabled in the scenario list and handed to the helper, so the
     * two always match.
     */
    private val condition = EnableCondition("native_full", "after_resume")
    private val results = mutableListOf<Boolean>()

    @After
    fun clear() {
        AdsScenarioManager.getEnableScenarios().loadScenarios(emptyList())
        FirebaseRemoteConfig.clearTestValues()
        StandInAds.clearLoadErrors()
    }

    @Test
    fun whenTheScenarioEnablesItTheNativeFullIsLoadedAndShownOverTheScreen() {
        wireAdManagers()
        AdsScenarioManager.getEnableScenarios().loadScenarios(listOf(ValueScenario(condition, true)))
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        NativeFullAfterHelper(condition).showAfter(screen) { results += it }
        assertTrue(idleUntil { screen.findViewById<View>(android.R.id.content)!!.has(NativeAdView::class.java) })
        assertEquals(emptyList<Boolean>(), results) // the caller hears when it is closed
    }

    @Test
    fun afterAFailedLoadTheCallerGoesOnAndTheNextShowLoadsAgain() {
        wireAdManagers()
        AdsScenarioManager.getEnableScenarios().loadScenarios(listOf(ValueScenario(condition, true)))
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The error is set before showAfter, so the first load gets no fill and the callback
        // receives false.
        StandInAds.setLoadError(StandInAds.FORMAT_NATIVE, AdRequest.ERROR_CODE_NO_FILL)
        NativeFullAfterHelper(condition).showAfter(screen) { results += it }
        // The wait's own result is not asserted; the equality check below covers both a missing
        // value and a wrong one.
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf(false), results)
        StandInAds.clearLoadErrors()
        // A new helper with the same condition shows the ad once the errors are cleared, so a
        // failed load does not block the next attempt.
        NativeFullAfterHelper(condition).showAfter(screen) { results += it }
        assertTrue(idleUntil { screen.findViewById<View>(android.R.id.content)!!.has(NativeAdView::class.java) })
    }

    @Test
    fun otherwiseTheCallerGoesOnAtOnce() {
        // Neither wireAdManagers nor any scenario is set up here. The check runs without idling,
        // which proves the callback ran synchronously inside showAfter.
        NativeFullAfterHelper(condition).showAfter(Robolectric.buildActivity(Activity::class.java).setup().get()) { results += it }
        assertEquals(listOf(false), results)
    }
}
