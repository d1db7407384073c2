/*
 * Handles the result of one Ad Manager interstitial request whose ad is queued under AdFormat.RI.
 * Failures and ads from the SDK's own mediation adapter count down the shared remaining counter,
 * and only the one reaching zero while isLoaded is false reports an error. A real ad is logged,
 * queued with a CrackleAd built from ecpm, and set up to pass paid revenue on. Only the first
 * success reports it.
 */
package tech.jalvalor.ads

import android.content.Context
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

class InterstitialAdManagerRiLoader(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: AdManagerSspAdapter,
    private val ecpm: Double,
    private val priority: Int,
    private val adUnit: String,
    private val onRevenue: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        // An ad served through the SDK's own mediation adapter counts as a failed load
        if (interstitialAd.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, interstitialAd.getResponseInfo().toString())
        val adInfo = CrackleAd(ecpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.RI,
            interstitialAd,
            priority.takeIf { it > 0 } ?: 55,
            adUnit,
            adInfo,
            "",
            true
        )
        interstitialAd.setOnPaidEventListener {
            // valueMicros is in millionths of a currency unit, so 2,500,000 micros is passed on as
            // 2.5.
            onRevenue(it.getValueMicros().toDouble() / 1000000)
        }
        // A success never decrements remaining, so sibling failures that arrive later still count
        // down but stay silent because isLoaded is now true. compareAndSet lets only the first
        // success call onAdLoaded.
        if (isLoaded.compareAndSet(false, true) && remaining.get() > 0) {
            listener.onAdLoaded(adInfo.eCpm)
        }
    }
}
