/*
 * Receives the outcome of one Ad Manager interstitial request that runs alongside others sharing
 * pendingCount and loaded. Failures, and fills served through the adapter class checked in
 * onAdLoaded, count pendingCount down. The listener gets one failure, when the count reaches zero
 * with nothing loaded. A usable fill is queued with AdManager under AdFormat.RI and given a
 * paid-event hook for revenue. It is then announced if it is the first to set loaded.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS23

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class AdManagerInterstitialFallbackLoadCallback(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val owner: ZZS23,
    private val eCpm: Double,
    private val fallbackPriority: Int,
    private val adUnitId: String,
    private val onRevenue: (Double) -> Unit,
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // With a count of 2, the first failure goes from 2 to 1 silently, and the second goes from
        // 1 to 0 and reports its own code and message. A success never decrements, so these
        // callbacks cannot bring the count to zero once a request has filled.
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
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
            AdFormat.RI,
            ad,
            if (fallbackPriority > 0) fallbackPriority else 55,
            adUnitId,
            crackleAd,
            "",
            true
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }

        // Only the first fill wins compareAndSet. A later fill, or one arriving after the count
        // reached zero, is still queued but not announced.
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        fun reportRevenue(onRevenue: (Double) -> Unit, adValue: AdValue) {
            // Divides micros by one million, so 1,250,000 micros becomes 1.25.
            onRevenue(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
