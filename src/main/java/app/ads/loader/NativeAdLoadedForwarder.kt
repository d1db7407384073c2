/*
 * Passes a native ad loaded by the Google Mobile Ads SDK to
 * GoogleAdsSspAdapter.onBannerNativeAdLoaded, along with the request state fixed at construction.
 * The counter and loaded atomics are held by reference and shared with the caller.
 */
package app.ads.loader

import android.content.Context

import com.google.android.gms.ads.nativead.NativeAd

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J

import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.ads2.GoogleAdsSspAdapter

/**
 * OnNativeAdLoadedListener implementation.
 */
class NativeAdLoadedForwarder(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val adapter: GoogleAdsSspAdapter,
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
        // The order is context, ratio, items, timeoutMillis, matching this handler's signature
        // rather than the banner listeners' order, and the ad goes last.
        GoogleAdsSspAdapter.onBannerNativeAdLoaded(
            counter, loaded, listener, adapter, json, context, ratio,
            items, timeoutMillis, retryLimit, adUnitId, callbackScope,
            onLoaded, ad
        )
    }
}
