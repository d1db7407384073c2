package com.hk.draberex.ads.admob

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Wires the real ad managers as the application does when the ad SDK type is set (see ProgramStartTest). */
fun wireAdManagers(): AdManagerProvider {
    val provider = AdManagerProvider.getInstance()
    FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
    provider.injectCurrentAds(null)
    FirebaseRemoteConfig.clearTestValues()
    (RuntimeEnvironment.getApplication() as LauncherApplication).setupAdManager(provider)
    return provider
}

/** Runs the main looper (and lets background loads finish) until [done] or 10 s. */
fun idleUntil(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    return done()
}

/** Whether this view or one inside it is a [type]. */
fun View.has(type: Class<out View>): Boolean = type.isInstance(this) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).has(type) })
