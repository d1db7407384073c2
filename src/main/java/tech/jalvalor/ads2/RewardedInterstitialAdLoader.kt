/*
 * Processes one rewarded interstitial load within a group of sibling requests that share
 * pendingCount and adLoaded. A load error or a response served by CrackleMediationAdapter lowers
 * the count, and a failure reaches the listener only when the count hits zero without a load. An
 * accepted ad is logged, queued under AdFormat.R with true as the last argument, wired to forward
 * revenue, and reported by the first success.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS3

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

class RewardedInterstitialAdLoader(
    private val pendingCount : AtomicInteger,
    private val adLoaded     : AtomicBoolean,
    private val listener     : CrackleNewAdListener,
    private val context      : Context,
    private val adapter      : ZZS3,
    private val eCpm         : Double,
    private val cacheTime    : Int,
    private val placement    : String,
    private val onRevenue    : (Double) -> Unit
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(e: LoadAdError) {
        e.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Three failing siblings drive the count 3, 2, 1, 0, and only the last one calls the
        // listener.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad matching this adapter class skips logging and queueing and follows the failure
        // countdown instead.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // A non-positive cacheTime is replaced by 55, so 0 becomes 55 while 45 is kept.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.R, ad, if (cacheTime <= 0) 55 else cacheTime, placement, crackleAd, "", true
        )
        ad.setOnPaidEventListener { it.reportRevenue(onRevenue) }
        // Success does not decrement the count; reporting needs this call to be the first to set
        // adLoaded while the count is still above zero.
        if (adLoaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        private fun AdValue.reportRevenue(onRevenue: (Double) -> Unit) {
            // Scales micros down by a million, so 300_000 gives 0.3.
            onRevenue(valueMicros.toDouble() / 1_000_000)
        }
    }
}
