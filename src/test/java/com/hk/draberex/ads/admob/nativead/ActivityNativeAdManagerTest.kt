/*
 * Two checks on native ads, with the real managers wired. First, a screen's native slot swaps in a
 * new ad after the remote refresh time, observed through the NativeAdViewModel in the activity's
 * ViewModelProvider. Second, the provider's native cache gives up its ad without destroying it.
 * Both tests poll the main looper through idleUntil, which gives up after about 10 s.
 */
package com.hk.draberex.ads.admob.nativead

import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.standin.StandInNativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.has
import com.hk.draberex.ads.admob.idleUntil
import com.hk.draberex.ads.admob.wireAdManagers
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen's native slot (its ActivityNativeAdManager view model) replaces a shown native after the screen's remote refresh time. */
@RunWith(RobolectricTestRunner::class)
class ActivityNativeAdManagerTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun anImpressedNativeIsReplacedAfterTheScreensRefreshTime() {
        wireAdManagers()
        // Set before the screen is built, so the slot sees this refresh time from its first load.
        FirebaseRemoteConfig.setTestValue("native_workspace_transition_setting_refresh_time", 5000)
        val screen = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java).setup().get()
        val slot = screen.findViewById<FrameLayout>(R.id.bannerAdFrame)!!
        // The slot's manager creates the view model with its own factory when it binds the first native.
        assertTrue(idleUntil { slot.has(NativeAdView::class.java) })
        // The owner is the same activity, so the provider returns the view model the slot has
        // already created.
        val shown = ViewModelProvider(screen)[NativeAdViewModel::class.java].adLiveData
        assertTrue(idleUntil { shown.value?.isImpressed == true })
        val first = shown.value
        // An identity comparison: the new value must be a different ad object, not just another
        // emission of the first.
        assertTrue(idleUntil { shown.value.let { it != null && it !== first } })
        assertTrue(slot.has(NativeAdView::class.java))
    }

    @Test
    fun aSlotThatTakesOverTheCachedNativeFullGetsItUndestroyed() {
        val provider = wireAdManagers()
        var loaded = false
        provider.getNativeFull().loadAd { loaded = true }
        assertTrue(idleUntil { loaded })
        val ad = provider.nativeCache().peekNativeAd() as StandInNativeAd
        // After consume, peek returns null, so the cache no longer holds the ad, yet the ad object
        // is not destroyed.
        provider.nativeCache().consumeNativeAd()
        assertNull(provider.nativeCache().peekNativeAd())
        assertFalse(ad.isDestroyed)
    }
}
