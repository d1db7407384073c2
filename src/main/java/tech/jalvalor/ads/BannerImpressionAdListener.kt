/*
 * Handles Google Mobile Ads events for one banner among a group of requests that share a failure
 * counter and a cancel flag. A failed load passes any response info to AdManager and counts down
 * the shared counter. Impressions and clicks go to the listener and to AdManager under the current
 * ad key. Impressions also run onLoaded and can stamp the time of the last impression.
 */
package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * An [AdListener] for banner ads that counts failed loads and forwards
 * impressions and clicks to [listener] and [AdManager].
 */
class BannerImpressionAdListener(
    private val remaining: AtomicInteger,
    private val isCancelled: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adKey: Ref.ObjectRef<String>,
    private val onLoaded: () -> Unit,
    private val loadTime: Long,
    private val lastImpressionTime: Ref.LongRef
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // responseInfo may be null; the interaction is only reported when it is present, as its
        // string form.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Only the failure that brings the shared counter to zero reports, and only if not
        // cancelled. With remaining at 3, the first two failures give 2 and 1 and stay silent, and
        // the third gives 0 and calls listener.onAdFailedToLoad with that last error.
        if (remaining.decrementAndGet() == 0 && !isCancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adKey is read when the event fires, so a key assigned after this listener was built is
        // the one used.
        AdManager.notifyAdImpression(adKey.element)
        onLoaded()
        // The timestamp is written only when loadTime is positive, and uses the same uptime clock
        // that CooldownFrameLayout compares against.
        if (loadTime > 0L) {
            lastImpressionTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adKey.element)
        listener.onAdClicked()
    }
}
