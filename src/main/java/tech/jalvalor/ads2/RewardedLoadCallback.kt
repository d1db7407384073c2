/*
 * Handles the result of one rewarded ad load among parallel requests that share a pending counter
 * and a loaded flag. A failure, or a fill from the named mediation adapter, counts one request
 * down, and the caller receives a failure only when the count reaches 0 with nothing loaded. A
 * real fill is queued in AdManager as AdFormat.R with a paid-event listener, and only the first
 * fill to set the loaded flag reports success.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * pendingRequests and isLoaded are shared with the other callbacks started in the same load round.
 */
class RewardedLoadCallback(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adListener: CrackleNewAdListener,
    val adContext: Context,
    val adapter: ZZS17,
    val eCpm: Double,
    val priority: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Response info reaches AdManager only when the error carries it.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // With 3 requests, failures take the count to 2, 1 and then 0. Only the last one reports
        // its code and message, and only while isLoaded is false.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // An ad filled by Crackle's own mediation adapter counts as a failed request
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
                adListener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // Returning skips queueing, the revenue listener and the success report.
            return
        }

        AdManager.handleGamInteraction(adContext, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Priority 0 or less becomes 55, and any positive priority is used as given.
        AdManager.addAdToQueue(
            adContext.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            placement,
            crackleAd,
            "",
            false
        )
        // Each paid event runs through reportRevenue before it reaches onRevenue.
        ad.setOnPaidEventListener { value -> reportRevenue(onRevenue, value) }
        // The counter is not decremented on success. compareAndSet lets one fill report the
        // constructor's eCpm, and none reports once the counter is 0.
        if (isLoaded.compareAndSet(false, true) && pendingRequests.get() > 0) {
            adListener.onAdLoaded(eCpm)
        }
    }

    companion object {
        @JvmStatic
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            // Micros are divided by 1,000,000, so 4,000,000 micros becomes 4.0.
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
