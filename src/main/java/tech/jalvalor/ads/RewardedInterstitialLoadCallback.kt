/*
 * Processes the result of one rewarded interstitial load that shares a remaining counter and
 * loaded flag with other loads. A normal fill is logged through handleGamInteraction and queued in
 * AdManager with the given eCPM, timeout and unit id. It is also connected to revenueCallback
 * through its paid-event listener, and announced if it wins loaded. Load errors and fills from the
 * excluded mediation adapter are counted down, and only the one that reaches zero with nothing
 * loaded reports failure.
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

class RewardedInterstitialLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adMobSspAdapter: ZZS14,
    private val ecpm: Double,
    private val timeout: Int,
    private val adUnitId: String,
    private val revenueCallback: (Double) -> Unit
) :
    RewardedInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // The error handed over comes from adMobSspAdapter, since a successful load callback
            // carries no SDK error.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(
                    adMobSspAdapter.getInternalErrorMsg()
                )
            }
            return
        }

        // Response details are passed on only for fills that will be used.
        val responseInfo = ad.getResponseInfo().toString()
        AdManager.handleGamInteraction(context, responseInfo)

        val crackleAd = CrackleAd(
            ecpm, 0, 0
        )
        // A zero timeout becomes 55, while a positive one such as 20 is kept.
        AdManager.addAdToQueue(
            context.applicationContext,
            adMobSspAdapter.getName(),
            AdFormat.R,
            ad,
            // Falls back to 55 when no positive value was given
            if (timeout > 0) timeout else 55,
            adUnitId,
            crackleAd,
            "",
            true,
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(revenueCallback, adValue)
        }

        // On success the counter is only read. With remaining at 1 and loaded false, this fill
        // notifies the listener.
        if (loaded.compareAndSet(false, true)) {
            if (remaining.get() > 0) {
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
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
            // Divides micros by one million, so 500,000 micros gives 0.5.
            revenueCallback(adValue.getValueMicros().toDouble() / 1000000)
        }
    }
}
