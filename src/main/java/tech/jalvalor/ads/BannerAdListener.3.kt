/*
 * Listens to a banner load that is one of several parallel requests sharing a countdown and a
 * loaded flag. Failures log their response info and decrement the countdown. The failure reaching
 * zero reports an AdsError only while loaded is false. A successful load just runs function, and
 * clicks pass straight to the listener.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class BannerAdListener(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val function: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // With two requests, the first failure only moves remaining to 1; the second reports,
        // unless loaded was already set.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(loadAdError.code, loadAdError.message)
            )
        }
    }

    override fun onAdLoaded() {
        // This listener leaves remaining and loaded untouched on a load and only runs function.
        function.invoke()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
