/*
 * Completes one rewarded ad load in a group tracked by a passed-in remaining counter and loaded
 * flag. A regular fill is reported to handleGamInteraction and queued in AdManager under
 * adMobSspAdapter's name. It then gets a paid-event hook that converts micros for revenueCallback,
 * and the listener receives the plain ecpm value if this fill claims loaded first. A load error,
 * or a fill from the excluded mediation adapter, decrements the counter, and the listener sees a
 * failure only when the counter reaches zero with loaded still false.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS14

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

class RewardedLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adMobSspAdapter: ZZS14,
    private val ecpm: Double,
    private val timeout: Int,
    private val adUnitId: String,
    private val revenueCallback: (Double) -> Unit,
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        // An ad filled through Crackle's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // Example: with remaining at 3 and two earlier failures, this result takes it to 0,
            // and the listener gets adMobSspAdapter's internal error.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adMobSspAdapter.getInternalErrorMsg())
            }
            return
        }
        val responseInfo = ad.getResponseInfo().toString()
        AdManager.handleGamInteraction(context, responseInfo)
        val crackleAd = CrackleAd(ecpm, 0, 0)
        // Queued ahead of the listener notification. A timeout of -1 falls back to 55.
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
            false
        )
        // A paid event of 2,000,000 micros reaches revenueCallback as 2.0.
        ad.setOnPaidEventListener { adValue -> reportRevenue(revenueCallback, adValue) }
        // && short-circuits, so remaining is read only after this fill has claimed loaded. loaded
        // stays true even if the count check then fails.
        if (loaded.compareAndSet(false, true) && remaining.get() > 0) {
            listener.onAdLoaded(ecpm)
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // The error code and message from the ads SDK are forwarded as an AdsError.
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
