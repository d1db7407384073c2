/*
 * Tracks one ad view request among several sharing the `remaining` counter and `loaded` flag,
 * reporting a load failure only from the last pending request and only when none has loaded.
 * Impressions and clicks are forwarded to the listener and to AdManager with the id from
 * `adIdRef`. When `blockMillis` is positive, each impression stores the uptime in
 * `lastImpressionTime` for a touch-blocking layout holding the same reference.
 */
package tech.jalvalor.ads


import android.content.Context
import android.os.SystemClock

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Ad view listener that delegates to [CrackleNewAdViewAdListener] and records the
 * impression time used to block touches for a while.
 */
class AdViewImpressionTracker(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adViewListener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adIdRef: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val blockMillis: Long,
    private val lastImpressionTime: Ref.LongRef,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // The atomic decrement means that, of several concurrent failures, only the one reaching
        // zero can notify.
        if (remaining.decrementAndGet() == 0) {
            if (!loaded.get()) {
                adViewListener.onAdFailedToLoad(
                    AdsError(adError.code, adError.message)
                )
            }
        }
    }

    override fun onAdImpression() {
        adViewListener.onAdImpression()
        // `adIdRef.element` is read at this moment, not at construction.
        AdManager.notifyAdImpression(adIdRef.element)
        onImpression()
        if (blockMillis > 0) {
            // A non-positive `blockMillis` skips the stamp, leaving the shared value untouched.
            lastImpressionTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adIdRef.element)
        adViewListener.onAdClicked()
    }
}
