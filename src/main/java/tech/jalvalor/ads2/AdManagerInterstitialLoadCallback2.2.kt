/*
 * Handles one Ad Manager interstitial request with the same counting scheme as the other load
 * callbacks. The shared pendingCount drops on each failure or rejected fill, and the listener
 * hears of failure only when it reaches zero while loaded is still false. A kept ad is queued
 * under AdFormat.R with the final flag true and hooked for paid revenue. If it is the first fill,
 * it is reported through listener.onAdLoaded with the eCpm read back from its CrackleAd.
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

class RewardedAddOnInterstitialLoadCallback(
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
        // Response info is forwarded only when the error carries some. The rejected-fill path in
        // onAdLoaded forwards nothing.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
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
        // The ad is in the queue before the listener is told, so a caller reacting to onAdLoaded
        // can already find it.
        AdManager.addAdToQueue(
            context.applicationContext,
            owner.getName(),
            AdFormat.R,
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

        // If failures already drove the count to zero, a fill arriving afterwards sets loaded but
        // stays unannounced.
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        fun reportRevenue(onRevenue: (Double) -> Unit, adValue: AdValue) {
            // Divides micros by one million, so 3,000,000 becomes 3.0.
            onRevenue(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
