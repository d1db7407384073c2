/*
 * Takes the result of one rewarded interstitial load that runs alongside other requests sharing a
 * pending counter and a loaded flag. Each failure, and each fill from the named mediation adapter,
 * decrements the counter, and the caller gets a failure only when the count reaches 0 with nothing
 * loaded. Other fills are queued in AdManager as AdFormat.R, their paid events feed onRevenue, and
 * only the first fill to set the loaded flag tells the caller.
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
 * pendingRequests and isLoaded are the same objects for every callback in a load round.
 */
class RewardedAddOnRewardedInterstitialCallback(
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
        // AdManager receives the response info only when the error includes it.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // Example: if 2 requests were started and both fail, the second failure reaches 0 and
        // reports its own code and message, unless a fill already set isLoaded.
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
            // Nothing after this point runs for such a fill: it is not queued, gets no revenue
            // listener and makes no success report.
            return
        }

        AdManager.handleGamInteraction(adContext, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Priority defaults to 55 when it is 0 or negative, and positive values pass through
        // unchanged.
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
        // Revenue is converted by reportRevenue on every paid event this ad raises.
        ad.setOnPaidEventListener { value -> reportRevenue(onRevenue, value) }
        // The counter is left unchanged on success. compareAndSet ensures only one fill reports,
        // and the count check drops the report when the counter is already 0.
        if (isLoaded.compareAndSet(false, true) && pendingRequests.get() > 0) {
            adListener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        @JvmStatic
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            // For example, 1,200,000 micros reaches onRevenue as 1.2.
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
