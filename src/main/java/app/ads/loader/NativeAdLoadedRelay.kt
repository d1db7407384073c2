/*
 * Forwards a loaded native ad and the request state captured at construction to
 * CrackleSspAdapter.onUnifiedNativeAdLoaded, sharing the caller's counter and loaded atomics by
 * reference.
 */
package app.ads.loader

import android.content.Context

import com.google.android.gms.ads.nativead.NativeAd

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.J

import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.ads2.CrackleSspAdapter

/**
 * OnNativeAdLoadedListener implementation.
 */
class NativeAdLoadedRelay(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val adapter: CrackleSspAdapter,
    val json: J,
    val ratio: Double,
    val context: Context,
    val items: List<*>,
    val retryLimit: Int,
    val adUnitId: String,
    val onLoaded: Function1<*, *>
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        // This variant carries no timeout or callback scope, so the handler receives only twelve
        // arguments, ending with the ad.
        CrackleSspAdapter.onUnifiedNativeAdLoaded(
            counter, loaded, listener, adapter, json, ratio, context,
            items, retryLimit, adUnitId, onLoaded, ad
        )
    }
}
