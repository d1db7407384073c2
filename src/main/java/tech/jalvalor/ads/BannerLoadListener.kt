/*
 * Listens to one ad request among several that share a pending counter and a loaded flag. A load
 * failure is reported only when it is the last pending one and nothing has loaded. Impressions go
 * only to the `onImpression` callback, and clicks go only to the listener.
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
class BannerLoadListener(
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
        // Atomic decrement: exactly one failing callback can see zero.
        if (remaining.decrementAndGet() == 0) {
            // A load elsewhere keeps the final failure silent.
            if (!loaded.get()) {
                adListener.onAdFailedToLoad(
                    AdsError(adError.code, adError.message)
                )
            }
        }
    }

    /**
     * The listener is not told of impressions here.
     */
    override fun onAdImpression() {
        onImpression()
    }

    override fun onAdClicked() {
        adListener.onAdClicked()
    }
}
