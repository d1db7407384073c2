package app.ads4

import android.content.Context
import android.os.Bundle
import ads.cache.BidManager
import ads.cache.FrequencyCap
import ads.cache.SspFloorPrice
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The banner loader (AdLoader2) calls the SDK under argument names of its own; these are those
 * calls, and its callbacks.
 */

val CrackleAdView.Companion.adRequester: AdLoader2 get() = adLoader
val CrackleAdView.Companion.sdkInitialized: AtomicBoolean get() = sharedFlag

/** The unit's batch size (t): 1 is the sequential waterfall. */
internal val AdUnitInfo.count: Int get() = t
internal val AdFormat.AB.width get() = w
internal val AdFormat.AB.height get() = t

typealias SspBidPriceReporter = BidPriceReporter
internal typealias BannerLoadCallback = SspInitAction

internal fun FrequencyCap.checkFrequencyCap(
    adUnitInfo: AdUnitInfo, showOnLoad: Boolean, isSdkInitialized: AtomicBoolean, onAdLoadCompleted: () -> Unit,
    onSuccess: () -> Unit, onNotSuccess: () -> Unit
): Unit = checkFrequencyCap(adUnitInfo, showOnLoad, isSdkInitialized, onAdLoadCompleted, onSuccess, onNotSuccess)

internal fun BidManager.requestBids(
    context: Context, sspFloorPrices: List<SspFloorPrice>, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo,
    showOnLoad: Boolean, onFailure: (AdsError) -> Unit, onSuccess: (InAppBid) -> Unit
): Unit = requestBids(context, sspFloorPrices, adFormat, adUnitInfo, showOnLoad, onFailure, onSuccess)

fun SSP.loadBannerAd(
    context: Context, adUnitId: String, adFormat: List<AdFormat>, listener: CrackleNewAdViewAdListener,
    loadCallback: () -> Unit, priceReporter: (Double) -> Unit, bidPrice: Double, bidData: Any,
    addOnAdUnitIds: Map<AdFormat, Pair<String, Double>>, minDelay: Long, requestTimeout: Long, adRequestParams: Bundle,
    refreshInterval: Int, maxRenderTime: Long, isNormalBannerAdCall: Boolean, placementId: String, adRequestId: String,
    makeSingleCall: Boolean, isTest: Boolean
): Unit = loadBannerAd(
    context, adUnitId, adFormat, listener, loadCallback, priceReporter, bidPrice, bidData, addOnAdUnitIds, minDelay,
    requestTimeout, adRequestParams, refreshInterval, maxRenderTime, isNormalBannerAdCall, placementId, adRequestId,
    makeSingleCall, isTest
)

/** The capped unit's delayed reload: a new request id, one more retry. */
typealias AdReloadAction = AdViewLoadAction

/** A fresh banner load: the waterfall from position 0 with no bid yet. */
fun SspLoadAction(
    context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
    price: Double, showOnLoad: Boolean, isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit,
    refreshAd: () -> Unit, retryCount: Int
): () -> Unit = {
    CrackleAdView.adLoader.loadAdFromSspList(
        context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted,
        refreshAd, 0, 0, InAppBid(), false, AdsErrors.internalError, retryCount
    )
}

/** The bid round failed: the waterfall goes on with the bid it had. */
class AdViewBidRoundFailureHandler(
    val context: Context, val adFormat: List<AdFormat>, val adUnitInfo: AdUnitInfo, val adRequestId: String,
    val isTest: Boolean, val price: Double, val showOnLoad: Boolean, val isFirstAdRequest: AtomicBoolean,
    val onAdLoadCompleted: () -> Unit, val refreshAd: () -> Unit, val totalAttempts: Int, val attempt: Int,
    val inAppBid: InAppBid, val retryCount: Int
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) = CrackleAdView.adLoader.loadAdFromSspList(
        context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted,
        refreshAd, totalAttempts, attempt, inAppBid, true, error, retryCount
    )
}

/** A parallel SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
typealias AdSuccessDispatchAction = AdReadyHandler

/** The cache order (own formats before add-ons, eCPM descending) under the names the Crackle views use. */
typealias AdCacheComparator = ads.loader.CachedAdPriorityComparator
typealias AdCacheSorter = ads.loader.CachedAdPriorityComparator
typealias AdViewDefaultCallback = NoOpAction
