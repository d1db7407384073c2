/*
 * bannerSlot wires the ad managers and opens WorkspaceTransitionActivity. It then adds an empty
 * FrameLayout to the content and asks the screen to render a BANNER there, and the tests poll
 * until the slot settles. On success the slot holds an AdView, the shimmer is gone and
 * adsContainer is visible. With a banner load error registered, both the shimmer and adsContainer
 * end up gone. The @After step clears the remote config test values and the registered load
 * errors.
 */
package com.hk.draberex.ads.admob.banner

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.callback.NativeAdType
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.standin.StandInAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.has
import com.hk.draberex.ads.admob.idleUntil
import com.hk.draberex.ads.admob.wireAdManagers
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen's banner slot gets an adaptive AdMob banner through the banner manager; a failed load hides the ad area. */
@RunWith(RobolectricTestRunner::class)
class BannerAdManagerTest {
    @After
    fun clear() {
        FirebaseRemoteConfig.clearTestValues()
        StandInAds.clearLoadErrors()
    }

    private fun bannerSlot(): FrameLayout {
        wireAdManagers()
        val screen = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java).setup().get()
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val slot = FrameLayout(screen).also { screen.addContentView(it, ViewGroup.LayoutParams(-1, -2)) }
        screen.renderNativeAds(slot, NativeAdType.BANNER)
        return slot
    }

    @Test
    fun theSlotShowsTheLoadedBanner() {
        val slot = bannerSlot()
        assertTrue(idleUntil { slot.has(AdView::class.java) && slot.findViewById<View>(R.id.shimmerContainer)!!.visibility == View.GONE })
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.adsContainer)!!.visibility)
    }

    @Test
    fun aFailedLoadHidesTheAdArea() {
        StandInAds.setLoadError(StandInAds.FORMAT_BANNER, 3)
        val slot = bannerSlot()
        // Uses ?. because adsContainer may not be in the slot yet while rendering starts.
        assertTrue(idleUntil { slot.findViewById<View>(R.id.adsContainer)?.visibility == View.GONE })
        assertEquals(View.GONE, slot.findViewById<View>(R.id.shimmerContainer)!!.visibility)
    }
}
