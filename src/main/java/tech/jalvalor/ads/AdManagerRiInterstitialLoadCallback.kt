/*
 * Reacts to one ad-manager interstitial load for the RI format, working alongside other loads
 * through a passed-in remaining counter and loaded flag. A usable fill is reported via
 * handleGamInteraction, queued in AdManager and wired so that paid events become revenueCallback
 * amounts. It is then announced to the listener if it is first to claim loaded. A failed load, or
 * a fill from the excluded mediation adapter, only lowers the counter and becomes a listener
 * failure when the counter reaches zero with nothing loaded.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS14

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

class AdManagerRiInterstitialLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adMobSspAdapter: ZZS14,
    private val ecpm: Double,
    private val timeout: Int,
    private val adUnitId: String,
    private val revenueCallback: (Double) -> Unit
) :
    AdManagerInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad filled through Crackle's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(
                    adMobSspAdapter.getInternalErrorMsg()
                )
            }
            // Nothing is queued or hooked for revenue on this path.
            return
        }

        val responseInfo = ad.getResponseInfo().toString()
        AdManager.handleGamInteraction(context, responseInfo)

        val crackleAd = CrackleAd(
            ecpm, 0, 0
        )
        // The ad goes into the queue before the listener is told. Non-positive timeouts fall back
        // to 55.
        AdManager.addAdToQueue(
            context.applicationContext,
            adMobSspAdapter.getName(),
            AdFormat.RI,
            ad,
            // Falls back to 55 when no positive value was given
            if (timeout > 0) timeout else 55,
            adUnitId,
            crackleAd,
            "",
            true,
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(revenueCallback, adValue)
        }

        // compareAndSet ensures that only one success among holders of the same flag reaches the
        // listener.
        if (loaded.compareAndSet(false, true)) {
            if (remaining.get() > 0) {
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // Only the decrement that lands on 0 can report the failure, and only while loaded is
        // still false.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    companion object {
        internal fun reportRevenue(
            revenueCallback: (Double) -> Unit,
            adValue: AdValue
        ) {
            // Micros become currency units, so 1,250,000 micros reports 1.25.
            revenueCallback(adValue.getValueMicros().toDouble() / 1000000)
        }
    }
}
