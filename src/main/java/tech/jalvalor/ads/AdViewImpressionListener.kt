/*
 * Listens to one ad view request among several that share a pending counter and a loaded flag;
 * failures count down, and only the last one reaches the listener, and only if nothing has loaded.
 * Impressions and clicks go both to the caller's listener and to AdManager under the id held in
 * `adIdRef`. Each impression with a positive `blockMillis` also stamps `lastImpressionTime`, the
 * same kind of `LongRef` the touch-blocking layouts read.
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
 * Ad view listener that reports the final load failure, impressions and clicks,
 * and records the impression time used to block touches for a while.
 */
class AdViewImpressionListener(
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
        // Only the callback that takes the counter to zero may report, so any number of failures
        // yields one report at most.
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
        // The id is read when the impression happens, so it may be set in `adIdRef` after this
        // listener is built.
        AdManager.notifyAdImpression(adIdRef.element)
        onImpression()
        if (blockMillis > 0) {
            // `uptimeMillis` is the clock the touch layouts compare against; with `blockMillis`
            // zero or below the stamp is left as it was.
            lastImpressionTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adIdRef.element)
        adViewListener.onAdClicked()
    }
}
