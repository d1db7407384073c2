/*
 * Handles the load result of one rewarded ad among sibling loads sharing a pending counter and a
 * loaded flag. Errors and CrackleMediationAdapter responses count down toward a single failure
 * report. An accepted ad is logged and queued under AdFormat.R with false as the last queue
 * argument, has a paid-event listener attached, and reports the raw eCpm through the first
 * success.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS3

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

class RewardedAdLoader(
    private val pendingCount : AtomicInteger,
    private val adLoaded     : AtomicBoolean,
    private val listener     : CrackleNewAdListener,
    private val context      : Context,
    private val adapter      : ZZS3,
    private val eCpm         : Double,
    private val cacheTime    : Int,
    private val placement    : String,
    private val onRevenue    : (Double) -> Unit
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(e: LoadAdError) {
        e.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The failure is reported only when this decrement reaches zero and no sibling has loaded.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // An ad from this adapter class is discarded and counted as a failure, and
        // adapter.getInternalErrorMsg() is reported if it was the last response.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.R, ad, if (cacheTime <= 0) 55 else cacheTime, placement, crackleAd, "", false
        )
        ad.setOnPaidEventListener { it.reportRevenue(onRevenue) }
        // The success path leaves pendingCount untouched; if failures already reached zero, no
        // success is reported, and compareAndSet keeps any later success silent.
        if (adLoaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(eCpm)
        }
    }

    companion object {
        private fun AdValue.reportRevenue(onRevenue: (Double) -> Unit) {
            // Converts micros to currency units, so 1_200_000 becomes 1.2.
            onRevenue(valueMicros.toDouble() / 1_000_000)
        }
    }
}
