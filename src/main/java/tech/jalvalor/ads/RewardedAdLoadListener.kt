/*
 * Settles one rewarded ad load within a group of parallel loads that share pendingCount and
 * loaded. Failures and ads served through the custom mediation adapter count the group down, and
 * the one reaching zero reports a failure if nothing loaded. Any other ad is logged, queued under
 * format R with false as the final flag, and hooked for revenue. The first ad to set the loaded
 * flag reports the constructor price directly to the listener, rather than a value read from the
 * CrackleAd.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class RewardedAdLoadListener(
    val pendingCount: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdListener,
    val context: Context,
    val adapter: AdManagerSspAdapter2,
    val price: Double,
    val ttl: Int,
    val requestId: String,
    val onRevenue: (Double) -> Unit,
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // With three parallel loads, the third failure brings the count from 1 to 0. It reports
        // only if no sibling has set loaded.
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

    override fun onAdLoaded(ad: RewardedAd) {

        // An ad from this adapter counts as a failed load and is dropped, so it is neither queued
        // nor given a revenue listener.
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
        // A non-positive ttl is replaced by 55. For example, ttl 0 becomes 55 and ttl 45 stays 45.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            ttl.takeIf { it > 0 } ?: 55,
            requestId,
            crackleAd,
            "",
            false
        )
        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }
        // Only the first success in the group passes compareAndSet. Because success leaves
        // pendingCount as it is, the report is skipped once the count has already reached zero.
        if (loaded.compareAndSet(false, true)) {
            if (pendingCount.get() > 0) {
                listener.onAdLoaded(price)
            }
        }
    }


    companion object {
        /**
         * Divides micros by one million, so 1200000 micros reports 1.2.
         */
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
