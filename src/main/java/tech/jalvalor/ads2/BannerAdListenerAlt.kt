/*
 * Passes banner load failures and clicks to a CrackleNewAdListener and runs touchImpression on
 * impression. Failures count down a shared remainingRequests. A failure is reported only when it
 * is the last outstanding request and isLoaded is still false, so one listener callback stands for
 * the whole batch.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BannerAdListenerAlt(
    private val remainingRequests: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val touchImpression: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(context, info.toString())
        }
        // Response info is logged to AdManager before the count check, so every failure is
        // recorded even when it is not reported.
        if (remainingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        touchImpression.invoke()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
