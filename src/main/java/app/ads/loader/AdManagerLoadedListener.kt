/*
 * Bridges the Google Mobile Ads callback for a loaded AdManagerAdView to the static handler
 * AdManagerSspAdapter.onAdManagerBannerLoaded. The constructor captures the request's state,
 * including the AtomicInteger counter and the AtomicBoolean loaded flag. Both are held by
 * reference, so the handler works on the same instances the caller created.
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
import tech.jalvalor.ads2.AdManagerSspAdapter

/**
 * OnAdManagerAdViewLoadedListener implementation.
 */
class AdManagerLoadedListener(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val adapter: AdManagerSspAdapter,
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
        // Arguments go in constructor order with the loaded view last, so any reordering of the
        // handler's parameters must be mirrored here.
        AdManagerSspAdapter.onAdManagerBannerLoaded(
            counter, loaded, listener, adapter, json, ratio,
            timeoutMillis, context, items, retryLimit, adUnitId,
            callbackScope, onLoaded, adManagerAdView
        )
    }
}
