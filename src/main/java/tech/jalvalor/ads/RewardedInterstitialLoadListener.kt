/*
 * Settles one rewarded interstitial load within a group of parallel loads that share pendingCount
 * and loaded. A failure, or an ad from the custom mediation adapter, decrements the shared count,
 * and reaching zero without a loaded sibling reports failure. Any other ad has its response info
 * logged and is queued in AdManager under format R with true as the final flag. It then gets a
 * paid-event hook. The first ad to set the loaded flag reports crackleAd.eCpm to the listener.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class RewardedInterstitialLoadListener(
    val pendingCount: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdListener,
    val context: Context,
    val adapter: AdManagerSspAdapter2,
    val price: Double,
    val ttl: Int,
    val requestId: String,
    val onRevenue: (Double) -> Unit,
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Only the failure that empties pendingCount can reach the listener, and only while loaded
        // is false. Example: counts 2 to 1 stays silent, then 1 to 0 reports.
        if (pendingCount.decrementAndGet() == 0) {
            if (!loaded.get()) {
                listener.onAdFailedToLoad(
                    AdsError(
                        error.code,
                        error.message,
                    )
                )
            }
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {

        // Such an ad is handled like a failure: it counts down and may report the adapter's
        // internal error, but it is never queued.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0) {
                if (!loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            }
            return
        }
        val adapterClassNameText = ad.responseInfo.toString()
        AdManager.handleGamInteraction(context, adapterClassNameText)

        val crackleAd = CrackleAd(price, 0, 0)
        // ttl values of zero or below fall back to 55, so 10 stays 10 and -5 becomes 55.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            ttl.takeIf { it > 0 } ?: 55,
            requestId,
            crackleAd,
            "",
            true
        )
        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }
        // Success is reported at most once per group through compareAndSet. It is sent only while
        // pendingCount is above zero, since success does not decrement that count.
        if (loaded.compareAndSet(false, true)) {
            if (pendingCount.get() > 0) {
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }
    }


    companion object {
        /**
         * valueMicros divided by one million, so 300000 micros gives 0.3.
         */
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
