/*
 * Relays ad events for one of several parallel requests. Load failures decrement the shared
 * pending counter and reach the caller only when none remain and nothing has loaded. Impressions
 * run the supplied hook, and clicks pass straight to the caller's listener.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InterstitialListener(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adListener: CrackleNewAdListener,
    val adContext: Context,
    val afterImpression: () -> Unit
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Response info is logged to AdManager only when the error carries it.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // The error is reported only by the request that takes the counter to 0, and only if
        // isLoaded is still false.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    /**
     * Impressions are not forwarded to adListener here. Only afterImpression runs.
     */
    override fun onAdImpression() {
        afterImpression()
    }

    override fun onAdClicked() {
        adListener.onAdClicked()
    }
}
