/*
 * Tests the native ads that the start flow preloads, through the managers that wireAdManagers
 * returns. A cached native fetched by key is loaded and then shown in a slot, or released and
 * loaded again. A queued native is loaded under AdLoadWithTimeout, or shown before any load at
 * all. Each test builds its slot in a freshly set-up Robolectric activity and waits with idleUntil
 * until a NativeAdView appears under it, so success is judged by the view tree. The last test
 * compares the media bound in two slots to tell two shown ads apart.
 */
package com.hk.draberex.ads.admob.nativead

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdManagerHolder
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.has
import com.hk.draberex.ads.admob.idleUntil
import com.hk.draberex.ads.admob.wireAdManagers
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start flow's preloaded natives: the splash preloads them, the next screen shows them in its slot. */
@RunWith(RobolectricTestRunner::class)
class NativeAdManagersTest {
    /**
     * Remote-config test values set by any test are cleared after each one, so they cannot carry
     * over into the next test.
     */
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    /**
     * Each call builds a new activity, so every slot lives in its own screen.
     */
    private fun slot(): FrameLayout {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The frame is set as the content view with match-parent width and wrap-content height
        // (-1, -2), which attaches it to a window where the ad view can be laid out.
        return FrameLayout(screen).also { screen.setContentView(it, ViewGroup.LayoutParams(-1, -2)) }
    }

    /** The media content bound in the first media view inside [view]. */
    private fun mediaOf(view: View): Any? = when (view) {
        is MediaView -> view.mediaContent
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { mediaOf(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theLanguageScreensCachedNativeShowsInItsSlot() {
        // The load is awaited first, and showBanner runs only after the load callback has set
        // loaded.
        val native = wireAdManagers().getCacheNative("start-language")
        var loaded = false
        native.loadAd { loaded = true }
        assertTrue(idleUntil { loaded })
        val slot = slot()
        native.showBanner(slot, AdManagerHolder.ImageRequestBuilder.defaultConfig())
        assertTrue(idleUntil { slot.has(NativeAdView::class.java) })
    }

    @Test
    fun aCachedNativeReleasedByAScreenLoadsAgainForTheNext() {
        val native = wireAdManagers().getCacheNative("start-language")
        // release is called before any load, and the load that follows must still reach its
        // callback.
        native.release()
        var loaded = false
        native.loadAd { loaded = true }
        assertTrue(idleUntil { loaded })
    }

    @Test
    fun theSplashsQueuedNativeLoadsWithinItsTimeoutAndShows() {
        val queue = wireAdManagers().getQueueNative("native_splash")
        var done = false
        // The queue is passed as a one-element list with a 10,000 ms budget, and done is set by
        // the completion callback.
        AdLoadWithTimeout(listOf(queue), 10_000).load { done = true }
        assertTrue(idleUntil { done })
        val slot = slot()
        queue.show(slot, AdManagerHolder.ImageRequestBuilder.defaultConfig())
        assertTrue(idleUntil { slot.has(NativeAdView::class.java) })
    }

    @Test
    fun theSplashsQueuedNativeShownBeforeAnyLoadShowsOnceLoaded() {
        val queue = wireAdManagers().getQueueNative("native_splash")
        val slot = slot()
        // show runs while nothing has been loaded yet, so the slot only fills if the queue loads
        // on demand.
        queue.show(slot, AdManagerHolder.ImageRequestBuilder.defaultConfig())
        assertTrue(idleUntil { slot.has(NativeAdView::class.java) })
    }

    @Test
    fun theSplashsQueuedNativeShownBeforeAnyLoadIsNotShownAgainInTheNextSlot() {
        val queue = wireAdManagers().getQueueNative("native_splash")
        val first = slot()
        queue.show(first, AdManagerHolder.ImageRequestBuilder.defaultConfig())
        assertTrue(idleUntil { first.has(NativeAdView::class.java) })
        val second = slot()
        queue.show(second, AdManagerHolder.ImageRequestBuilder.defaultConfig())
        assertTrue(idleUntil { second.has(NativeAdView::class.java) })
        // assertNotSame on the bound media shows that the second slot got a different ad from the
        // one already shown in the first.
        assertNotSame(mediaOf(first), mediaOf(second))
    }
}
