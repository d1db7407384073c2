/*
 * Relays ad view events for one of several parallel requests. Failures count down the shared
 * pending counter and surface only once the last request fails with nothing loaded. Impressions
 * and clicks go both to the caller's view listener and to AdManager, under the ad unit held in
 * adUnitRef.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * adUnitRef.element is read each time an event fires, so a unit set after construction is the one
 * that gets reported.
 */
class NewAdViewListener(
    val pendingRequests: AtomicInteger,
    val isLoaded: AtomicBoolean,
    val adViewListener: CrackleNewAdViewAdListener,
    val adContext: Context,
    val adUnitRef: Ref.ObjectRef<String>,
    val afterImpression: () -> Unit
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(adContext, info.toString())
        }
        // For example, if 2 requests remain and this one fails, the count becomes 1 and nothing is
        // reported. The caller hears of the error only when the count reaches 0 with nothing
        // loaded.
        if (pendingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            adViewListener.onAdFailedToLoad(
                AdsError(adError.code, adError.message)
            )
        }
    }

    /**
     * The view listener is told first, then AdManager, then afterImpression runs, so the hook sees
     * both already notified.
     */
    override fun onAdImpression() {
        adViewListener.onAdImpression()
        AdManager.notifyAdImpression(adUnitRef.element)
        afterImpression()
    }

    /**
     * For clicks, AdManager is notified before the view listener.
     */
    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitRef.element)
        adViewListener.onAdClicked()
    }
}
