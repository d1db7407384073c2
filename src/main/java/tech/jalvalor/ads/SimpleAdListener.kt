/*
 * Listens to one ad request sharing a pending counter and loaded flag with its siblings. A failure
 * is reported only by the last pending request and only if none has loaded. Impressions reach only
 * `onImpression`, and clicks reach only the listener.
 */
package tech.jalvalor.ads


import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Ad listener that reports the final load failure, impressions and clicks.
 */
class SimpleAdListener(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adListener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // The atomic decrement lets exactly one of several failures reach zero.
        if (remaining.decrementAndGet() == 0) {
            // Silent when another request has already loaded.
            if (!loaded.get()) {
                adListener.onAdFailedToLoad(
                    AdsError(adError.code, adError.message)
                )
            }
        }
    }

    /**
     * Impressions are not forwarded to the listener.
     */
    override fun onAdImpression() {
        onImpression()
    }

    override fun onAdClicked() {
        adListener.onAdClicked()
    }
}
