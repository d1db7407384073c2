/*
 * Receives the outcome of one app-open request among several that share a pending countdown and a
 * loaded flag. Failures and fills from the rejected mediation adapter count down, and the one
 * reaching zero reports failure unless a fill already set loaded. An accepted fill is logged,
 * queued with AdManager under AdFormat.AO, and wired to pass paid values to function. The first
 * accepted fill announces the load with ratio.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class AppOpenLoadCallback21(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS21,
    private val context: Context,
    private val ratio: Double,
    private val size: Int,
    private val tag: String,
    private val function: (Double) -> Unit,
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Returning the listener call ends the method early; with two requests, only the second
        // failure reports, and only while loaded is false.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            return listener.onAdFailedToLoad(
                AdsError(loadAdError.code, loadAdError.message)
            )
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val mediationClass = ad.responseInfo.mediationAdapterClassName
        // A fill served through Crackle's own mediation adapter is not accepted
        if (mediationClass == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // Same countdown rule as a normal failure, but the error reported is the adapter's
            // internalErrorMsg.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        // A non-positive size is replaced by 230 for app-open ads.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.AO,
            ad,
            if (size <= 0) 230 else size,
            tag,
            CrackleAd(ratio, 0, 0),
            "",
            false
        )
        // valueMicros is divided by one million, so 250000 micros becomes 0.25.
        ad.setOnPaidEventListener { adValue ->
            function(adValue.valueMicros.toDouble() / 1000000)
        }
        // Only the first fill to flip loaded from false to true reaches onAdLoaded, and only while
        // remaining is above zero.
        if (loaded.compareAndSet(false, true)) {
            if (remaining.get() > 0) {
                listener.onAdLoaded(ratio)
            }
        }
    }
}
