/*
 * Handles one rewarded interstitial request in a group that shares pendingCount and loaded. Each
 * failure, and each fill served through the adapter class compared in onAdLoaded, lowers
 * pendingCount. The group's failure reaches the listener once the count is zero with nothing
 * loaded. A kept ad is queued under AdFormat.RI with the final flag false and gets a paid-event
 * hook. The first such ad reports the constructor's eCpm to the listener.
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

class RewardedInterstitialFallbackLoadCallback(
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
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter is treated as a failed load
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // On this path the failure reported is owner.getInternalErrorMsg() rather than an
            // AdsError, and no response info is passed to AdManager.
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
            AdFormat.RI,
            ad,
            if (fallbackPriority > 0) fallbackPriority else 55,
            adUnitId,
            crackleAd,
            "",
            false
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }

        // The flag is set even when the count is already zero. In that case the listener is not
        // told, but later fills still lose compareAndSet.
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(eCpm)
        }
    }

    companion object {
        fun reportRevenue(onRevenue: (Double) -> Unit, adValue: AdValue) {
            // Divides micros by one million, so 500,000 micros gives 0.5.
            onRevenue(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
