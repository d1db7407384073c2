/*
 * Receives the lifecycle callbacks of one rewarded-ad load and passes them on. Bookkeeping runs on
 * the calling thread, and listener calls are posted to the main thread. A successful load clears
 * no-fill state, resets the placement's parallel counter, caches the bid, may run onLoadCallback
 * and sets loadedFlag. A failed load records a no-fill and sends the same request parameters back
 * to CrackleRewardedAd.rewardedAdLoader for another attempt. Dismissal and show failure may start
 * a new cache load, and loadedFlag is shared with whoever built this forwarder.
 */
package app.ads4

import android.content.Context
import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.FrequencyCap
import ads.cache.FullScreenParallelCounter
import ads.cache.NoFillTracker
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class AdEventForwarder(
    private val adUnitId: String,
    private val adInfo: AdUnitInfo,
    private val adPlacement: String,
    private val adConfig: InAppBid,
    private val runOnLoad: Boolean,
    private val onLoadCallback: () -> Unit,
    private val loadedFlag: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val rewardEnabled: Boolean,
    private val price: Double,
    private val retryCount: Int,
    private val maxRetries: Int,
    private val loadTimeout: Int,
    private val isTestMode: Boolean,
    private val networkName: String,
    private val priority: Int,
    private val adSettings: InHouseBidItem?,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {

    override fun onAdClicked() {
        // Each listener is optional and is called only if non-null, and both run on the main
        // thread; the click is recorded straight away on the current thread, so the stats call can
        // happen before the listeners run.
        TaskExecutor.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        AdStatsTracker.recordClick(context, adUnitId, adSettings)
    }

    override fun onAdDismissed() {
        // When shouldCacheAd agrees, a replacement ad is requested synchronously, before the
        // dismissal is posted to the listeners.
        if (AdCacheManager.shouldCacheAd(adInfo, false)) {
            CrackleRewardedAd.rewardedAdLoader.loadAd(context, adInfo, adPlacement, rewardEnabled, price)
        }
        TaskExecutor.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }

    override fun onAdDisplayed() {
        // The cap for adInfo.frequencyCap and adInfo.adUnitId is updated synchronously, before the
        // display is posted to the listeners.
        FrequencyCap.updateFrequencyCap(adInfo.frequencyCap, adInfo.adUnitId)
        TaskExecutor.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    override fun onAdFailedToLoad(error: AdsError) {
        NoFillTracker.incrementNoFill(adInfo, adUnitId)
        // Only the literal id "13" sends the failure to fetchFromSsps. Every other id goes through
        // loadWithLimit, preceded by handleFailure when adInfo.count is 1.
        if (adUnitId == "13") {
            CrackleRewardedAd.rewardedAdLoader.fetchFromSsps(
                context, adInfo, adPlacement, rewardEnabled, price,
                runOnLoad, onLoadCallback, retryCount, maxRetries, loadTimeout, adConfig, isTestMode, networkName, priority, adSettings
            )
        } else {
            if (adInfo.count == 1) {
                CrackleRewardedAd.rewardedAdLoader.handleFailure(
                    loadedFlag, adUnitId, context, adInfo, adPlacement, rewardEnabled, price,
                    runOnLoad, onLoadCallback, retryCount, maxRetries, loadTimeout, adConfig, isTestMode, networkName, priority, adSettings
                )
            }
            CrackleRewardedAd.rewardedAdLoader.loadWithLimit(
                context, adInfo, adPlacement, rewardEnabled, price,
                runOnLoad, onLoadCallback, retryCount, maxRetries, loadTimeout, adConfig, isTestMode, networkName, priority, adSettings
            )
        }
        // With a count of 1 the shared flag reads true even after a failure; for any other count
        // this method leaves it unchanged.
        if (adInfo.count == 1) {
            loadedFlag.set(true)
        }
        AdStatsTracker.recordFailedLoad(startTime, adInfo.adUnitId, adUnitId)
    }

    override fun onAdFailedToShow(error: AdsError) {
        if (AdCacheManager.shouldCacheAd(adInfo, false)) {
            CrackleRewardedAd.rewardedAdLoader.loadAd(context, adInfo, adPlacement, rewardEnabled, price)
        }
        TaskExecutor.runOnMainThread {
            adListener?.onAdFailedToShow(error)
            newAdListener?.onAdFailedToShow(error)
        }
    }

    /**
     * Only newAdListener is told about impressions; adListener gets no call here.
     */
    override fun onAdImpression() {
        TaskExecutor.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    override fun onAdLoaded(revenue: Double) {
        NoFillTracker.clearNoFillAsync(adInfo, adUnitId)
        FullScreenParallelCounter.reset(adPlacement)
        BidCacheUtils.addBidToCache(adConfig, adUnitId)
        // The callback runs synchronously on the calling thread and before loadedFlag is set, so
        // it still sees the flag's earlier value.
        if (runOnLoad) {
            onLoadCallback.invoke()
        }
        loadedFlag.set(true)
        AdStatsTracker.recordLoaded(startTime, runOnLoad, adInfo.adUnitId, adUnitId)
    }
}
