/*
 * Bridges the Google Mobile Ads loaded-view callback to
 * CrackleSspAdapter.onUnifiedBannerViewLoaded, carrying the request state captured at
 * construction. The counter and loaded atomics are held by reference, so the handler reads and
 * writes the same instances as whoever built this relay.
 */
package app.ads.loader

import android.content.Context

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J

import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.ads2.CrackleSspAdapter

/**
 * OnAdManagerAdViewLoadedListener implementation.
 */
class AdManagerViewLoadedRelay(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val adapter: CrackleSspAdapter,
    val json: J,
    val ratio: Double,
    val timeoutMillis: Long,
    val context: Context,
    val items: List<*>,
    val retryLimit: Int,
    val adUnitId: String,
    val callbackScope: I_2,
    val onLoaded: Function1<*, *>
) : OnAdManagerAdViewLoadedListener {
    override fun onAdManagerAdViewLoaded(adManagerAdView: AdManagerAdView) {
        // Every field is forwarded in declaration order, followed by the view. Nothing is cached
        // or checked here, so all decisions happen in the handler.
        CrackleSspAdapter.onUnifiedBannerViewLoaded(
            counter, loaded, listener, adapter, json, ratio,
            timeoutMillis, context, items, retryLimit, adUnitId,
            callbackScope, onLoaded, adManagerAdView
        )
    }
}
