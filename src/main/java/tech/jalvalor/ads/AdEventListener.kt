/*
 * Passes Google Mobile Ads banner listener events for one of several parallel requests to a
 * CrackleNewAdListener. It shares a request counter and a loaded flag with the sibling callbacks,
 * so at most one failure is reported, after the last request fails and nothing has loaded.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class AdEventListener(
    private val remainingRequests: AtomicInteger,
    private val adLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        // Each failure consumes one slot of the shared counter. With two requests, the second
        // failure drops it from 1 to 0 and forwards that error, unless a sibling has already set
        // adLoaded.
        if (remainingRequests.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    /**
     * Impressions go only to the supplied lambda; clicks go to the listener.
     */
    override fun onAdImpression() {
        onImpression.invoke()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
