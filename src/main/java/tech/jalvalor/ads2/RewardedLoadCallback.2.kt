/*
 * Load callback for a rewarded ad request, one of several sharing pendingCount and loaded. Failed
 * loads, and fills from the adapter class tested in onAdLoaded, count pendingCount down. Only the
 * request that brings it to zero, with loaded still false, tells the listener of failure. A kept
 * ad goes into AdManager's queue under AdFormat.R with the final flag false and gets a paid-event
 * hook. If it claims loaded first, it reports the constructor's eCpm.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS23

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class ZZS23RewardedLoadCallback(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val owner: ZZS23,
    private val eCpm: Double,
    private val fallbackPriority: Int,
    private val adUnitId: String,
    private val onRevenue: (Double) -> Unit,
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The error passed on belongs to whichever request decremented last, and errors from
        // earlier failures are dropped.
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // An ad filled through Crackle's own mediation adapter is treated as a failed load
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(owner.getInternalErrorMsg())
            }
            return
        }

        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            owner.getName(),
            AdFormat.R,
            ad,
            if (fallbackPriority > 0) fallbackPriority else 55,
            adUnitId,
            crackleAd,
            "",
            false
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }

        // Both conditions must hold: loaded flips only once across the batch, and the count must
        // still be above zero.
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(eCpm)
        }
    }

    companion object {
        fun reportRevenue(onRevenue: (Double) -> Unit, adValue: AdValue) {
            // Divides micros by one million, so 2,000,000 micros becomes 2.0.
            onRevenue(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
