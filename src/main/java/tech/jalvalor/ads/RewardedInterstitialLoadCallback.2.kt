/*
 * Handles the load result of one rewarded-interstitial request running alongside siblings that
 * share remainingRequests and adLoaded. It queues its ad under AdFormat.R with true as the final
 * argument. Each failed request, and each load served by the mediation adapter named in the check,
 * consumes one count. The consumer that reaches zero reports failure only when adLoaded is still
 * false. A real load is logged, queued, given a paid-event hook, and then reported with
 * crackleAd.eCpm by the first sibling to claim adLoaded.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS24

import android.content.Context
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

class RewardedInterstitialAddOnLoadCallback(
    private val remainingRequests: AtomicInteger,
    private val adLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS24,
    private val price: Double,
    private val priority: Int,
    private val placementId: String,
    private val valueCallback: (Double) -> Unit,
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        // A failure that arrives after a sibling has already loaded still decrements the counter,
        // but it reports nothing because adLoaded is true.
        if (remainingRequests.decrementAndGet() == 0 && !adLoaded.get()) {
            val error = AdsError(adError.code, adError.message)
            listener.onAdFailedToLoad(error)
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        val className = ad.responseInfo.getMediationAdapterClassName()
        // An ad filled through Crackle's own mediation adapter counts as a failed request
        if (className == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // The adapter match is handled like a failure and returns early, so the ad is neither
            // logged nor queued.
            if (remainingRequests.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }

        val responseInfo = ad.responseInfo.toString()
        AdManager.handleGamInteraction(context, responseInfo)

        val crackleAd = CrackleAd(price, 0, 0)
        // The queue entry uses 55 when priority is 0 or negative, so 0 gives 55 and 9 stays 9.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.R,
            ad, if (priority <= 0) 55 else priority,
            placementId, crackleAd, "", true
        )
        // A paid event of 450,000 micros reaches valueCallback as 0.45.
        ad.setOnPaidEventListener { adValue ->
            valueCallback(adValue.getValueMicros().toDouble() / 1000000)
        }
        // Only the first compareAndSet from false to true notifies the listener; later successes
        // are queued but silent.
        if (adLoaded.compareAndSet(false, true) && remainingRequests.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }
}
