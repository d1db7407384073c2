/*
 * Handles the result of one rewarded interstitial load in a round of parallel requests that share
 * a pending counter and a loaded flag. Failures, and fills from the named mediation adapter,
 * decrement the counter, and the caller sees failure only when it reaches 0 and nothing has
 * loaded. A real fill is queued in AdManager as AdFormat.RI with its revenue routed to onRevenue,
 * and only the first fill to set the loaded flag reports the eCPM.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every callback of one round shares pendingRequests and isLoaded, so a count or flag change here
 * is seen by the others.
 */
class RewardedInterstitialTypedLoadCallback(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adListener: CrackleNewAdListener,
    val adContext: Context,
    val adapter: ZZS17,
    val eCpm: Double,
    val priority: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The error's response info is logged only when present.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // Only the request that brings the counter to 0 can report failure. For example, 1 becomes
        // 0 and the error surfaces, unless isLoaded is true.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad filled by Crackle's own mediation adapter counts as a failed request
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
                adListener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // This return skips queueing, revenue tracking and the success report.
            return
        }

        AdManager.handleGamInteraction(adContext, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // A priority of 0 or below is queued as 55. A positive priority, such as 7, is kept as is.
        AdManager.addAdToQueue(
            adContext.applicationContext,
            adapter.getName(),
            AdFormat.RI,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            placement,
            crackleAd,
            "",
            false
        )
        // reportRevenue turns each paid event's micros into currency units before calling
        // onRevenue.
        ad.setOnPaidEventListener { value -> reportRevenue(onRevenue, value) }
        // Success does not change the counter. Only the first fill to flip isLoaded reports,
        // passing the constructor's eCpm, which is the same value placed in the queued CrackleAd.
        if (isLoaded.compareAndSet(false, true) && pendingRequests.get() > 0) {
            adListener.onAdLoaded(eCpm)
        }
    }

    companion object {
        @JvmStatic
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            // For example, 300,000 micros becomes 0.3.
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
