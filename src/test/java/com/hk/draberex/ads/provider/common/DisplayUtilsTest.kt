/*
 * Covers two helpers. getConfigIdList reads an ad-unit id list from remote config.
 * DisplayUtils.checkLifecycleResumed reports through a callback whether a screen reached the
 * resumed state.
 */
package com.hk.draberex.ads.provider.common

import ads.provider.AppConfig
import androidx.activity.ComponentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DisplayUtilsTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun remoteAdUnitIdsAreAJsonArrayOrOneIdAndFallBackToTheDefaults() {
        // AppConfig is initialised first, so remote config is in place for the reads below.
        AppConfig.getInstance().initWithMinFetchInterval(3_600_000)
        val defaults = listOf("default-id")
        FirebaseRemoteConfig.setTestValue("ids_list", """[" unit-a ", "unit-b"]""")
        FirebaseRemoteConfig.setTestValue("ids_one", " unit-c ")
        FirebaseRemoteConfig.setTestValue("ids_empty", "[]")
        // Each entry of a JSON array is trimmed, and a bare string is trimmed into a one-item
        // list. Both an empty array and an unset key yield the defaults unchanged.
        assertEquals(listOf("unit-a", "unit-b"), getConfigIdList("ids_list", defaults))
        assertEquals(listOf("unit-c"), getConfigIdList("ids_one", defaults))
        assertEquals(defaults, getConfigIdList("ids_empty", defaults))
        assertEquals(defaults, getConfigIdList("ids_unset", defaults))
    }

    @Test
    fun aScreenClosedBeforeItResumedIsReportedAsNotResumed() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val results = mutableListOf<Boolean>()
        DisplayUtils.checkLifecycleResumed(screen.get()) { results += it }
        // The activity is only created, never resumed, and it is destroyed before the looper runs,
        // so the callback receives exactly one false.
        screen.destroy()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false), results)
    }
}
