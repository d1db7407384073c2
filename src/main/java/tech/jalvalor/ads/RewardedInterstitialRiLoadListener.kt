/*
 * Settles one rewarded interstitial load within a group of parallel loads sharing pendingCount and
 * loaded, queuing successful ads under format RI with false as the final flag. Failures and ads
 * served by the custom mediation adapter count the group down. The callback reaching zero reports
 * a failure if no sibling has loaded. Any other ad is logged through AdManager, queued with price
 * and ttl, and hooked for revenue. The first ad to set the loaded flag reports the constructor
 * price, not crackleAd.eCpm.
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

class RewardedInterstitialRiLoadListener(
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
        // The error reported is the one from whichever failure drops the count to zero. Earlier
        // failures only log their response info.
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

        // A match means the fill came through this adapter. It is counted as a failed load and
        // dropped without queuing.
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
        // The ttl passed on is 55 whenever ttl is not positive. For example, 0 gives 55 and 60
        // gives 60.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.RI,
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
        // The first success in the group sets loaded and reports, as long as some load is still
        // counted as pending. Later successes are queued but not reported.
        if (loaded.compareAndSet(false, true)) {
            if (pendingCount.get() > 0) {
                listener.onAdLoaded(
                    price
                )
            }
        }
    }


    companion object {
        /**
         * 4000000 micros reaches onRevenue as 4.0.
         */
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
