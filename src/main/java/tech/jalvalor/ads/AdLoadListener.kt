package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * An [AdListener] that runs [onLoaded] from [j] and forwards
 * [onAdClicked] to the Crackle listener. On failure, decrements a shared
 * [remaining] counter and fires [CrackleNewAdListener.onAdFailedToLoad]
 * only when the counter reaches zero and [cancelled] is not set.
 */
internal class AdLoadListener(
    private val remaining: AtomicInteger,
    private val cancelled: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onLoaded: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Logging runs on every failure, before the counter check, and is skipped when f() returns
        // null.
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // decrementAndGet lets only one of the loads sharing the counter report failure. With 3
        // loads, only the third failure reaches zero. A cancelled flow stays silent even then.
        if (remaining.decrementAndGet() == 0 && !cancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    override fun onAdImpression() {
        onLoaded()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
