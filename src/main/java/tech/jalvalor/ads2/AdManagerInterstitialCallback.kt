/*
 * Handles the result of one interstitial load that runs alongside other loads sharing the same
 * pendingLoads counter and loaded flag. Failures, and ads served through CrackleMediationAdapter,
 * decrement the counter. Only the decrement that reaches zero with no win reports an error. A real
 * success queues the ad under AdFormat.RI, sends paid events to the revenue callback, and races on
 * loaded so only the first success notifies the listener.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS20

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

/**
 * pendingLoads and loaded are shared by every callback in one batch; eCpm is the price reported on
 * success, and callback receives paid revenue in currency units.
 */
class AdManagerInterstitialCallback(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS20,
    private val eCpm: Double,
    private val timeout: Int,
    private val adUnit: String,
    private val callback: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {
    /** Called when ad fails to load. */
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }

        // If all pending loads failed and no win happened — report a single error.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            // Only the decrement that lands on zero reports, so three failed loads yield one error
            // carrying the last failure's code and message.
            listener.onAdFailedToLoad(
                AdsError(
                    error.code,
                    error.message
                )
            )
        }
    }

    /** Called when ad is successfully loaded. */
    override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
        // Ads served through the SDK's own mediation adapter count as a failed load.
        val adapterClassName = adManagerInterstitialAd.responseInfo.mediationAdapterClassName
        // A null class name never equals this string, so such an ad takes the normal success path.
        if (adapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // Returning skips queueing and leaves loaded false, so another pending load can still
            // win.
            return
        }
        AdManager.handleGamInteraction(context, adManagerInterstitialAd.responseInfo.toString())
        // The queued entry gets a timeout of 55 when the given one is zero or negative: -1 becomes
        // 55, while 30 stays 30.
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Queue the loaded ad under the application context.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.RI,
            adManagerInterstitialAd,
            if (timeout <= 0) 55 else timeout,
            adUnit,
            crackleAd,
            "",
            true
        )
        adManagerInterstitialAd.setOnPaidEventListener { adValue ->
            reportPaidEvent(callback, adValue)
        }
        // First successful load wins; dispatch success once.
        if (loaded.compareAndSet(false, true)) {
            if (pendingLoads.get() > 0) {
                // A callback that loses the race still keeps its ad queued and its paid listener
                // set; only the notification is skipped.
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }

    }

    companion object {
        private fun reportPaidEvent(callback: (Double) -> Unit, adValue: AdValue) {
            // valueMicros counts millionths, so 250000 micros reports 0.25.
            callback(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
