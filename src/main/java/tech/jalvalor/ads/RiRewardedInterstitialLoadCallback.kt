/*
 * Finishes one rewarded interstitial load for the RI format, coordinated with sibling loads
 * through a passed-in remaining counter and loaded flag. An accepted fill is reported through
 * handleGamInteraction and queued in AdManager with its eCPM, timeout and unit id. Its paid events
 * are routed to revenueCallback in currency units, and ecpm goes to the listener when this fill is
 * first to set loaded. Errors, and fills from the excluded mediation adapter, only decrement the
 * counter, and the failure reaches the listener from whichever one takes the counter to zero with
 * nothing loaded.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS14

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

class RiRewardedInterstitialLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adMobSspAdapter: ZZS14,
    private val ecpm: Double,
    private val timeout: Int,
    private val adUnitId: String,
    private val revenueCallback: (Double) -> Unit
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // With remaining at 1 and loaded false, this fill drops the count to 0, and
            // adMobSspAdapter's internal error is reported.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(
                    adMobSspAdapter.getInternalErrorMsg()
                )
            }
            // The ad is discarded: it is neither queued nor given a revenue hook.
            return
        }
        val responseInfo = ad.getResponseInfo().toString()
        AdManager.handleGamInteraction(context, responseInfo)
        val crackleAd = CrackleAd(
            ecpm, 0, 0
        )
        // The ad is queued before the listener learns of it. A timeout of 0 is replaced by 55.
        AdManager.addAdToQueue(
            context.applicationContext,
            adMobSspAdapter.getName(),
            AdFormat.RI,
            ad,
            // Falls back to 55 when no positive value was given
            if (timeout > 0) timeout else 55,
            adUnitId,
            crackleAd,
            "",
            false,
        )
        ad.setOnPaidEventListener { adValue ->
            reportRevenue(revenueCallback, adValue)
        }
        // Only one fill among holders of this loaded flag passes compareAndSet, and a fill never
        // lowers remaining.
        if (loaded.compareAndSet(false, true)) {
            if (remaining.get() > 0) {
                listener.onAdLoaded(ecpm)
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The response info may be null, in which case no interaction is reported.
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    companion object {
        internal fun reportRevenue(
            revenueCallback: (Double) -> Unit,
            adValue: AdValue
        ) {
            // Micros divided by one million: 750,000 micros reports 0.75.
            revenueCallback(adValue.getValueMicros().toDouble() / 1000000)
        }
    }
}
