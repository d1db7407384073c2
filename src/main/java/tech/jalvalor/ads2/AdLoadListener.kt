/*
 * Forwards one ad request's load failures, impressions and clicks to a CrackleNewAdListener. It
 * shares a countdown of pending requests and a completed flag with sibling callbacks. Each failure
 * decrements the shared counter, and only the failure that brings it to zero, while no sibling has
 * completed, reports an error.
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

internal class AdLoadListener(
    private val counter: AtomicInteger,
    private val completed: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val function: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The response info can be null, in which case AdManager gets nothing; otherwise its text
        // is passed on before the countdown check.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Example: with three requests and the counter starting at 3, the third failure yields 0
        // and reports, unless a load already set completed.
        if(counter.decrementAndGet() == 0 && !completed.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    adError.code,
                    adError.message
                )
            )
        }
    }

    override fun onAdImpression() {
        // Impressions run the supplied callback instead of notifying the listener directly.
        function()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
