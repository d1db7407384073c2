/*
 * Load callback for a rewarded interstitial request that queues its ad under AdFormat.R with the
 * final flag true. Requests in one batch share pendingCount, which is counted down by failures and
 * by fills from the adapter class checked in onAdLoaded. They also share loaded, which the first
 * usable fill claims. A failure reaches the listener only from the request whose decrement hits
 * zero while loaded is false. The winning fill reports the eCpm held by its CrackleAd.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS23

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class RewardedAddOnRewardedInterstitialLoadCallback(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val owner: ZZS23,
    private val eCpm: Double,
    private val fallbackPriority: Int,
    private val adUnitId: String,
    private val onRevenue: (Double) -> Unit,
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Take three requests starting at a count of 3: two failures take it to 2 and then 1. If
        // the third request fills instead, zero is never reached and no failure is sent.
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter is treated as a failed load
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(owner.getInternalErrorMsg())
            }
            return
        }

        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            owner.getName(),
            AdFormat.R,
            ad,
            if (fallbackPriority > 0) fallbackPriority else 55,
            adUnitId,
            crackleAd,
            "",
            true
        )

        // The paid-event hook is attached only to kept ads, after queueing, and sends each payment
        // through reportRevenue.
        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }

        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        fun reportRevenue(onRevenue: (Double) -> Unit, adValue: AdValue) {
            // Divides micros by one million, so 40,000 micros becomes 0.04.
            onRevenue(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
