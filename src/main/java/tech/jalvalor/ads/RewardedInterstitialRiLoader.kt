/*
 * Handles the result of one rewarded interstitial request whose ads are queued under AdFormat.RI
 * with the final flag false. Load errors and ads from the SDK's own mediation adapter count down
 * the shared remaining counter. Only the last one, with isLoaded still false, reports an error. A
 * real ad is logged, queued, and hooked so paid events pass revenue to onRevenue. Only the first
 * success reports it through onAdLoaded, with the raw ecpm.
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

class RewardedInterstitialRiLoader(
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
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        // Example: two requests share remaining = 2. If one has already loaded, the other's
        // failure makes the count 0, but isLoaded is true, so nothing is reported.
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
        // A priority of 0 or below becomes 55; any positive priority is used as given.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.RI,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            adUnit,
            adInfo,
            "",
            false
        )
        ad.setOnPaidEventListener {
            onRevenue(it.getValueMicros().toDouble() / 1000000)
        }
        if (isLoaded.compareAndSet(false, true) && remaining.get() > 0) {
            listener.onAdLoaded(ecpm)
        }
    }
}
