/*
 * Handles the load events of one ad in a group of requests that share a countdown of outstanding
 * loads and a cancel flag. Every failed load passes response info to AdManager and decrements the
 * counter. The final failure reports to the listener unless the group was cancelled. Impressions
 * run onLoaded, and clicks go straight to the listener.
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

/**
 * An [AdListener] that counts failed loads and calls [listener].onAdFailedToLoad()
 * once all ads have failed to load, unless [isCancelled] is set.
 */
class CountingAdListener(
    private val remaining: AtomicInteger,
    private val isCancelled: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onLoaded: () -> Unit,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // For example, with remaining at 2, the first failure leaves 1 and says nothing. The
        // second leaves 0 and reports its own error. A set isCancelled mutes even that last
        // report.
        if (remaining.decrementAndGet() == 0 && !isCancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    /**
     * Here an impression, not a load, is what triggers onLoaded. The listener is not told of the
     * impression by this class.
     */
    override fun onAdImpression() = onLoaded()
    override fun onAdClicked() = listener.onAdClicked()
}
