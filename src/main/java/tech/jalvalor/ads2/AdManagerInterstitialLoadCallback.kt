/*
 * Handles the result of one Ad Manager interstitial load that runs alongside other requests
 * sharing the same pending counter and loaded flag. A failure, or a fill from the named mediation
 * adapter, decrements the counter, and the caller hears of failure only when the last request ends
 * with nothing loaded. A real fill is queued in AdManager as AdFormat.R and gets a revenue
 * listener, and only the first fill to set the loaded flag reports its eCPM.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * pendingRequests and isLoaded are shared by every callback of one load round, so each of their
 * updates here affects the others.
 */
class RewardedAddOnInterstitialCallback(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adListener: CrackleNewAdListener,
    val adContext: Context,
    val adapter: ZZS17,
    val eCpm: Double,
    val priority: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Response info goes to AdManager only when the error carries it.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // Example: with 3 requests in flight, the first two failures take the count to 2 and 1
        // silently, and the third reaches 0 and reports this error's code and message unless
        // another request has already loaded.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad filled by Crackle's own mediation adapter counts as a failed request
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
                adListener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // Returning here skips queueing, the revenue listener and the success report for this
            // ad.
            return
        }

        AdManager.handleGamInteraction(adContext, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Priority falls back to 55 when the given value is zero or negative, so priority 0 queues
        // at 55 and priority 10 queues at 10.
        AdManager.addAdToQueue(
            adContext.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            placement,
            crackleAd,
            "",
            true
        )
        // Each paid event on this ad is converted from micros by reportRevenue and then passed to
        // onRevenue.
        ad.setOnPaidEventListener { value -> reportRevenue(onRevenue, value) }
        // Success does not decrement the counter. compareAndSet lets only the first fill across
        // the shared requests notify the listener, and the count check skips the report once the
        // counter has reached 0.
        if (isLoaded.compareAndSet(false, true) && pendingRequests.get() > 0) {
            adListener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        @JvmStatic
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            // Converts micros to whole currency units, so 2,500,000 micros becomes 2.5.
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
