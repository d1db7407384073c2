/*
 * Handles web ad events for one banner request that runs alongside other requests sharing one
 * success flag and one pending counter. When an ad loads, its view is wrapped in a centred
 * FrameLayout sized from the adapter's banner size. The layout is queued with AdManager, and
 * success is reported at most once across the shared requests. An error reports failure only when
 * it is the last pending request and none has succeeded, and a fallback URL is reported to the
 * listener as a click.
 */
package tech.jalvalor.sspadapter

import tech.jalvalor.s13.ZZS13
import ad.webview.AdEventHandler
import ad.webview.LoadedAd
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class BannerLoadListener(
    private val adapter: ZZS13,
    private val adFormat: AdFormat,
    private val delay: Double,
    private val context: Context,
    private val priority: Int,
    private val platform: String,
    private val didLoad: (Double) -> Unit,
    private val didSuccess: AtomicBoolean,
    private val countProcess: AtomicInteger,
    private val adListener: CrackleNewAdViewAdListener
) : AdEventHandler() {

    override fun onFallback(url: String) {
        adListener.onAdClicked()
    }

    override fun onError(reason: String) {
        // The && short-circuit means the counter is only decremented while no request has
        // succeeded, and only the request that brings it to zero reports failure; with
        // countProcess at 2, the first error leaves 1 and stays silent.
        if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
            adListener.onAdFailedToLoad(AdsError(-1, reason))
        }
    }

    override fun onLoaded(adObj: LoadedAd) {
        // The size pair is read as width then height in dp; both are truncated to Int before
        // building the ad record and before conversion to pixels.
        adapter.getBannerSize(adFormat).let { size ->
            CrackleAd(
                eCpm = delay,
                width = size.first.toInt(),
                height = size.second.toInt()
            ).also { ad ->
                FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        adapter.dpToPx(context, size.first.toInt().toFloat()),
                        adapter.dpToPx(context, size.second.toInt().toFloat()),
                        Gravity.CENTER
                    )
                    removeAllViews()
                    // The loaded web view becomes the only child of the centred container.
                    addView(adObj.view)
                    // The container layout is the queued entry, the key argument is empty, and a
                    // non-positive priority falls back to 230.
                    AdManager.addAdToQueue(
                        context.applicationContext,
                        adapter.getName(),
                        adFormat,
                        listOf(this),
                        if (priority > 0) priority else 230,
                        platform,
                        ad,
                        "",
                        false
                    )
                    // The value used as eCpm is passed on divided by 1000, so 1500.0 becomes 1.5;
                    // this runs on every load, even when another request has already succeeded.
                    didLoad(delay / 1_000.0)
                    // compareAndSet lets only the first successful request in the group notify the
                    // listener, and the countProcess check keeps it silent once the counter has
                    // reached zero.
                    if (didSuccess.compareAndSet(false, true)) {
                        if (countProcess.get() > 0) {
                            adListener.onAdLoaded(ad)
                        }
                    }
                }
            }
        }
    }
}
