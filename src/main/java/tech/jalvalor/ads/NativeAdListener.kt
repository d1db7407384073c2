/*
 * Follows a native ad load through the Google AdListener events, using a remaining-request counter
 * and an abort flag shared with the caller. A failure reaches the CrackleNewAdListener only for
 * the last outstanding request of a load that was not aborted. Clicks are forwarded directly.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import android.content.Context

class NativeAdListener(
    private val remainingRequests: AtomicInteger,
    private val isAborted: AtomicBoolean,
    private val adListener: CrackleNewAdListener,
    private val context: Context,
    private val onLoaded: () -> Unit,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()
            ?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // If the counter is 3, only the third failure reports, carrying that request's error.
        if (remainingRequests.decrementAndGet() == 0 && !isAborted.get()) {
            adListener.onAdFailedToLoad(
                AdsError(
                    adError.getCode(),
                    adError.getMessage()
                )
            )
        }
    }

    override fun onAdImpression() {
        // An impression only runs onLoaded. The CrackleNewAdListener is not told of it here.
        onLoaded()
    }

    override fun onAdClicked() {
        adListener.onAdClicked()
    }
}
