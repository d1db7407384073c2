/*
 * Handles one rewarded interstitial load but queues accepted ads under AdFormat.RI with false as
 * the last argument. Sibling callbacks share pendingCount and adLoaded. Failures and
 * CrackleMediationAdapter responses count down toward a single failure report, and the first
 * accepted ad reports the constructor's eCpm to the listener.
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

class RewardedInterstitialRiAdLoader(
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
        // A failure reaches the listener only after every sibling slot is used up and no ad has
        // loaded.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // A response from this adapter class is not queued; if it is the last outstanding
        // response, it reports adapter.getInternalErrorMsg().
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // A cacheTime of zero or below falls back to 55; any positive value passes through as
        // given.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.RI, ad, if (cacheTime <= 0) 55 else cacheTime, placement, crackleAd, "", false
        )
        ad.setOnPaidEventListener { it.reportRevenue(onRevenue) }
        // Example: with two siblings and no failures, the count stays at 2, so the first load
        // reports and the second finds adLoaded already set.
        if (adLoaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(eCpm)
        }
    }

    companion object {
        private fun AdValue.reportRevenue(onRevenue: (Double) -> Unit) {
            // Converts micros to units, so 4_000_000 becomes 4.0.
            onRevenue(valueMicros.toDouble() / 1_000_000)
        }
    }
}
