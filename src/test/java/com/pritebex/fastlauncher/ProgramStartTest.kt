package com.pritebex.fastlauncher

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import app.banner.EmptyBannerHost
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hk.draberex.ads.admob.nativead.CachedNativeAdManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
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
        FirebaseRemoteConfig.clearTestValues()
        app.setupAdManager(provider)
        app.initialize()
        assertTrue(provider.getCacheNative("start-language") is CachedNativeAdManager)
        assertTrue(provider.getCacheNative("no-such-slot") is EmptyBannerHost)
    }
}
