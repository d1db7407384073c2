/*
 * Handles every callback of one app-open ad request. Load results update the same bookkeeping as
 * the view-ad listener: no-fill counts, the parallel counter, the bid cache, the shared loaded
 * flag and load stats. A failed load is handed back to CrackleAppOpenAd for another attempt.
 * Display-side events are passed to the publisher's two optional listeners, always posted through
 * TaskExecutor.runOnMainThread. Dismissal and show failure also start a fresh load when the cache
 * manager says the unit should be cached.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import ads.cache.AdCacheManager
import ads.cache.FrequencyCap
import ads.cache.AdStatsTracker
import ads.cache.addBidToCache
import ads.cache.NoFillTracker
import ads.cache.FullScreenParallelCounter
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Listener for a single app-open ad request: keeps load bookkeeping and stats up to date
 * and delivers callbacks to the publisher's listeners on the main thread.
 */
internal class ForwardingAdListener(
    private val adId: String,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val ssp: InAppBid,
    private val autoReload: Boolean,
    private val onLoaded: () -> Unit,
    private val loaded: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val testMode: Boolean,
    private val bidPrice: Double,
    private val sspIndex: Int,
    private val adIndex: Int,
    private val maxRetries: Int,
    private val retryFlag: Boolean,
    private val requestId: String,
    private val requestIndex: Int,
    private val inHouseBid: InHouseBidItem?,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?,
) : CrackleNewAdListener {

    /**
     * Listener delivery is posted to the main thread, but stats are recorded on the calling
     * thread. recordClick may therefore run before any publisher listener hears of the click.
     */
    override fun onAdClicked() {
        TaskExecutor.runOnMainThread {
            notifyClicked(adListener, newAdListener)
        }
        AdStatsTracker.recordClick(context, adId, inHouseBid)
    }

    /**
     * The replacement load starts before the dismissal is posted, so it is already underway when
     * publisher callbacks run.
     */
    override fun onAdDismissed() {
        if (AdCacheManager.shouldCacheAd(adConfig, false)) {
            CrackleAppOpenAd.loadAd(
                context, adConfig, placement, testMode,
                bidPrice
            )
        }
        TaskExecutor.runOnMainThread {
            notifyDismissed(adListener, newAdListener)
        }
    }

    /**
     * The frequency cap is updated as soon as the display is reported, before the posted publisher
     * callbacks run.
     */
    override fun onAdDisplayed() {
        FrequencyCap.updateFrequencyCap(adConfig.frequencyCap, adConfig.adUnitId)
        TaskExecutor.runOnMainThread {
            notifyDisplayed(adListener, newAdListener)
        }
    }

    /**
     * Follows the view-ad failure path. An adId of "13" goes to loadNextSsp. Any other id calls
     * loadFromSsp, preceded by loadFallback when the count is 1.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillTracker.incrementNoFill(adConfig, adId)
        if (adId == "13") {
            CrackleAppOpenAd.loadNextSsp(
                context, adConfig, placement, testMode,
                bidPrice, autoReload, onLoaded,
                sspIndex, adIndex, maxRetries, ssp,
                retryFlag, requestId, requestIndex, inHouseBid
            )
        } else {
            if (adConfig.count == 1) {
                CrackleAppOpenAd.loadFallback(
                    loaded, adId, context, adConfig,
                    placement, testMode, bidPrice, autoReload,
                    onLoaded, sspIndex, adIndex, maxRetries,
                    ssp, retryFlag, requestId, requestIndex, inHouseBid
                )
            }
            CrackleAppOpenAd.loadFromSsp(
                context, adConfig, placement, testMode,
                bidPrice, autoReload, onLoaded,
                sspIndex, adIndex, maxRetries, ssp,
                retryFlag, requestId, requestIndex, inHouseBid
            )
        }
        // For a count of 1 the flag is set even on failure, after the retry calls have been
        // started.
        if (adConfig.count == 1) {
            loaded.set(true)
        }
        AdStatsTracker.recordFailedLoad(startTime, adConfig.adUnitId, adId)
    }

    /**
     * Uses the same reload rule as dismissal, so the replacement load starts before listeners
     * learn the show failed.
     */
    override fun onAdFailedToShow(adsError: AdsError) {
        if (AdCacheManager.shouldCacheAd(adConfig, false)) {
            CrackleAppOpenAd.loadAd(
                context, adConfig, placement, testMode,
                bidPrice,
            )
        }

        TaskExecutor.runOnMainThread {
            notifyFailedToShow(adListener, adsError, newAdListener)
        }
    }

    /**
     * Only newAdListener is told of impressions; the older adListener is not called.
     */
    override fun onAdImpression() {
        TaskExecutor.runOnMainThread {
            notifyImpression(newAdListener)
        }
    }

    /**
     * onLoaded runs only when autoReload is set, and always before the loaded flag is set and the
     * load is logged.
     */
    override fun onAdLoaded(eCpm: Double) {
        NoFillTracker.clearNoFillAsync(adConfig, adId)
        FullScreenParallelCounter.reset(placement)
        addBidToCache(ssp, adId)

        if (autoReload) {
            onLoaded()
        }
        loaded.set(true)
        AdStatsTracker.recordLoaded(startTime, autoReload, adConfig.adUnitId, adId)
    }

    /**
     * These helpers call each listener that is not null and skip a null one. Wherever both are
     * called, adListener goes before newAdListener.
     */
    companion object {
        private fun notifyFailedToShow(
            adListener: CrackleAdListener?,
            adsError: AdsError,
            newAdListener: CrackleNewAdListener?,
        ) {
            adListener?.onAdFailedToShow(adsError)
            newAdListener?.onAdFailedToShow(adsError)
        }

        private fun notifyClicked(
            adListener: CrackleAdListener?,
            newAdListener: CrackleNewAdListener?,
        ) {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }

        private fun notifyImpression(newAdListener: CrackleNewAdListener?) {
            newAdListener?.onAdImpression()
        }

        private fun notifyDismissed(
            adListener: CrackleAdListener?,
            newAdListener: CrackleNewAdListener?,
        ) {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }

        private fun notifyDisplayed(
            adListener: CrackleAdListener?,
            newAdListener: CrackleNewAdListener?,
        ) {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }
}
