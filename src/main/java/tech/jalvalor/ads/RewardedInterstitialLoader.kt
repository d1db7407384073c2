/*
 * Handles the result of one rewarded interstitial request among siblings sharing the remaining
 * counter and isLoaded flag. Errors and ads from the SDK's own mediation adapter decrement
 * remaining. The call that brings it to zero while nothing has loaded reports failure to the
 * listener. A real ad is logged through AdManager, queued under AdFormat.R with the final flag
 * true, hooked for paid revenue, and announced only on the first success.
 */
package tech.jalvalor.ads

import android.content.Context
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

class RewardedInterstitialLoader(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: AdManagerSspAdapter,
    private val ecpm: Double,
    private val priority: Int,
    private val adUnit: String,
    private val onRevenue: (Double) -> Unit
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // responseInfo is nullable on a load error, so the interaction is only logged when it
        // exists.
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        // An ad served through the SDK's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
        val adInfo = CrackleAd(ecpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            adUnit,
            adInfo,
            "",
            true
        )
        ad.setOnPaidEventListener {
            // Revenue is converted from micros: 750,000 micros becomes 0.75 before onRevenue runs.
            onRevenue(it.getValueMicros().toDouble() / 1000000)
        }
        // The remaining.get() > 0 check keeps a success silent once the counter has already
        // reached zero.
        if (isLoaded.compareAndSet(false, true) && remaining.get() > 0) {
            listener.onAdLoaded(adInfo.eCpm)
        }
    }
}
