/*
 * Handles the result of one of several parallel interstitial requests that share a countdown of
 * pending requests (remaining) and a loaded flag. A failure, or a fill served through the rejected
 * mediation adapter, decrements the countdown. The request that brings it to zero reports a
 * failure only if nothing has loaded yet. An accepted fill is queued with AdManager and gets a
 * paid-event hook, and the first one to set the flag reports the load with ratio.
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

class AdManagerInterstitialLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS21,
    private val ratio: Double,
    private val size: Int,
    private val tag: String,
    private val function: (Double) -> Unit,
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Only the callback that brings the count to zero reports. For example, with three
        // requests the third failure fires it, unless an earlier fill has already set loaded.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        val mediationClass = ad.responseInfo.mediationAdapterClassName
        // A fill served through Crackle's own mediation adapter is not accepted
        if (mediationClass == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // A rejected fill counts as a failure, so the round can still end in a failure report;
            // the ad itself is not queued.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            } else Unit
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        // A size of zero or below falls back to 55 before the ad is queued under AdFormat.I with
        // ratio wrapped in a CrackleAd.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.I,
            ad,
            if (size <= 0) 55 else size,
            tag,
            CrackleAd(ratio, 0, 0),
            "",
            false,
        )
        // Paid values arrive in micros, so a valueMicros of 1500000 reaches function as 1.5.
        ad.setOnPaidEventListener { adValue ->
            function(adValue.valueMicros.toDouble() / 1000000)
        }
        // compareAndSet lets only the first accepted fill call onAdLoaded. Later fills are still
        // queued but stay silent, and remaining is not decremented on success.
        if (loaded.compareAndSet(false, true)) {
            if (remaining.get() > 0) listener.onAdLoaded(ratio)
        }
    }
}
