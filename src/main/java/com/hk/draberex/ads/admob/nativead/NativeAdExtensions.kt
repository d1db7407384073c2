package com.hk.draberex.ads.admob.nativead

import ads.provider.AdManagerProvider
import app.ads2.FullScreenAdPresenter
import app.banner.BannerConfig
import app.banner.Side
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The AdChoices corner of the slot. */
val BannerConfig.adsChoicePosition: Side?
    get() = sideAlign

/** The layout the config names, else the slot size's own, before the media shape is known. */
val BannerConfig.layoutRes: Int
    get() = layoutId.takeIf { it != 0 } ?: NativeAdLayoutResolver.layoutFor(adSize)

/** The provider's native-full ad, which full-height slots may take over ("show_cache_native_full"). */
fun AdManagerProvider.nativeCache(): NativeFullCache = NativeFullCache(getNativeFull())

class NativeFullCache(private val presenter: FullScreenAdPresenter) {
    fun peekNativeAd(): Any? = presenter.getAd()

    /** Hands the ad over: the presenter forgets it without destroying it. */
    fun consumeNativeAd() = presenter.forgetAd()

    /** Loads the native full if none is held, waits for the load, then runs [onReady]. */
    suspend fun whenNativeReady(onReady: () -> Unit) {
        if (presenter.getAd() == null) {
            suspendCancellableCoroutine { cont -> presenter.loadAd { if (cont.isActive) cont.resume(Unit) } }
        }
        onReady()
    }
}
