/*
 * Handles the outcome of one ad-manager interstitial load whose success and failure are tallied in
 * a passed-in remaining counter and loaded flag. A usable fill is reported to AdManager, queued
 * with its eCPM, timeout and unit id, and given a paid-event hook that feeds revenueCallback. The
 * listener hears of the fill only if this is the first fill to set loaded. Failures, and fills
 * from the excluded mediation adapter, decrement the counter instead.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS14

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

class AdManagerInterstitialLoadCallback2(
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
    AdManagerInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // With remaining at 2, one such result leaves 1 and stays silent. A second brings it
            // to 0 and, if nothing has loaded, the listener gets adMobSspAdapter's internal error
            // in place of an SDK error.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(
                    adMobSspAdapter.getInternalErrorMsg()
                )
            }
            return
        }

        val responseInfo = ad.getResponseInfo().toString()
        AdManager.handleGamInteraction(context, responseInfo)

        val crackleAd = CrackleAd(
            ecpm, 0, 0
        )
        // The ad is queued before the listener hears of the fill. A timeout of 0 or -5 becomes 55,
        // while 30 passes through unchanged.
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

        // Only the first fill to flip loaded notifies the listener. Later fills stay queued but
        // silent, and no fill ever decrements remaining.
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
            revenueCallback(adValue.getValueMicros().toDouble() / 1000000)
        }
    }
}
