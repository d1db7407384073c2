/*
 * Takes the result of one Ad Manager interstitial load among several parallel requests that share
 * a pending counter and a loaded flag. A failed load, or a fill from the named mediation adapter,
 * counts one request down, and failure reaches the caller only when the count hits 0 with nothing
 * loaded. Any other fill is queued in AdManager as AdFormat.RI and its paid events are routed to
 * onRevenue. Of all the fills in the round, only the first one to set the loaded flag reports
 * success.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * All callbacks of one round get the same pendingRequests and isLoaded instances. That sharing is
 * what makes the count and the flag mean something across requests.
 */
class AdManagerInterstitialTypedLoadCallback(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adListener: CrackleNewAdListener,
    val adContext: Context,
    val adapter: ZZS17,
    val eCpm: Double,
    val priority: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // When the error has no response info, nothing is logged to AdManager.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // The failure is reported only on the last outstanding request. For example, a count of 1
        // drops to 0 here and the error surfaces, unless isLoaded is already true.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad filled by Crackle's own mediation adapter counts as a failed request
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
                adListener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // The early return leaves this ad out of the queue, with no revenue listener and no
            // success report.
            return
        }

        AdManager.handleGamInteraction(adContext, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // A priority of zero or below is replaced by 55. A positive priority is used unchanged.
        AdManager.addAdToQueue(
            adContext.applicationContext,
            adapter.getName(),
            AdFormat.RI,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            placement,
            crackleAd,
            "",
            true
        )
        // A paid event of 750,000 micros reaches onRevenue as 0.75.
        ad.setOnPaidEventListener { value -> reportRevenue(onRevenue, value) }
        // A fill does not decrement the counter. compareAndSet makes only the first fill report,
        // and no report is made if the counter has already reached 0.
        if (isLoaded.compareAndSet(false, true) && pendingRequests.get() > 0) {
            adListener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        @JvmStatic
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            // Dividing by 1,000,000 turns the micros amount into currency units.
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
