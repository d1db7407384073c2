/*
 * Hands a native ad loaded by the Google Mobile Ads SDK to
 * AdManagerSsp.forwardBannerNativeAdLoaded, together with the request state captured at
 * construction. It keeps the same counter and loaded atomic instances the caller supplied.
 */
package app.ads.loader

import android.content.Context

import com.google.android.gms.ads.nativead.NativeAd

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J

import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.ads2.AdManagerSsp

/**
 * OnNativeAdLoadedListener implementation.
 */
class NativeAdLoadedDispatcher(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val adapter: AdManagerSsp,
    val json: J,
    val context: Context,
    val ratio: Double,
    val items: List<*>,
    val timeoutMillis: Long,
    val retryLimit: Int,
    val adUnitId: String,
    val callbackScope: I_2,
    val onLoaded: Function1<*, *>
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        // Unlike the banner relays, context comes before ratio and items comes before
        // timeoutMillis, matching this handler's parameter order.
        AdManagerSsp.forwardBannerNativeAdLoaded(
            counter, loaded, listener, adapter, json, context, ratio,
            items, timeoutMillis, retryLimit, adUnitId, callbackScope,
            onLoaded, ad
        )
    }
}
