/*
 * Holds the mediation view's waterfall callbacks around one MediationAdLoader, created with the
 * file's top-level state and shared by the companion property and every class here. Each class
 * captures one step's state and calls back into that loader when a bid or an SSP answers, so a
 * step can resume after an asynchronous result. SspAdListener routes failures the same way
 * InterstitialAdListener does, including the special route for "13" and the extra fallback when t
 * is 1. On success, it uses the same onSspAdLoaded.
 */
package app.ads4

import android.content.Context
import ads.cache.AdStatsTracker
import ads.cache.NoFillTracker
import ads.cache.SspFloorPrice
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * MediationAdLoader's callbacks and the shared loader the mediation view and its lambdas reach.
 */

private val sharedMediationLoader = MediationAdLoader()

/**
 * Every access returns the single instance created above, so all mediation views share one loader.
 */
val CrackleMediationAdView.Companion.loader: MediationAdLoader get() = sharedMediationLoader

/**
 * The interstitial comparator under the mediation name, so SSPs sort by floor, highest first.
 */
typealias SspBidComparator = SspFloorPriceComparator

/**
 * The same fp value that the interstitial helpers call floorPrice.
 */
internal val SspFloorPrice.price: Double get() = fp

/** The view's cached ad is served again once its load chain completes. */
class MediationViewRefresh(
    val creative: CrackleMediationAdView, val adUnitInfo: AdUnitInfo, val adRequestId: String
) : () -> Unit {
    /**
     * Asks the view itself to request again with the unit and request id captured when this action
     * was built.
     */
    override fun invoke() = creative.requestAd(adUnitInfo, adRequestId)
}

/** The bid round won: the waterfall goes on with the winning bid. */
class BidSuccessAction(
    val context: Context, val adFormat: List<AdFormat>, val adUnitInfo: AdUnitInfo, val adRequestId: String,
    val isTest: Boolean, val threshold: Double, val notifyOnComplete: Boolean, val isFirstAdRequest: AtomicBoolean,
    val onAdLoadCompleted: () -> Unit, val refreshAd: () -> Unit, val sspRetryCount: Int, val index: Int,
    val adsError: AdsError, val loadAttempt: Int
) : (InAppBid) -> Unit {
    /**
     * Keeps the captured index and passes true in the slot where RequestLoadAction passes false,
     * so the sequence continues with the winning bid.
     */
    override fun invoke(bid: InAppBid) = sharedMediationLoader.loadFromSspList(
        context, adFormat, adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
        onAdLoadCompleted, refreshAd, sspRetryCount, index, bid, true, adsError, loadAttempt
    )
}

/** A parallel SSP's own bid failed: it counts toward its batch. */
class SspBidFailureAction(
    val context: Context, val adFormat: List<AdFormat>, val adUnitInfo: AdUnitInfo, val adRequestId: String,
    val isTest: Boolean, val threshold: Double, val notifyOnComplete: Boolean, val isFirstAdRequest: AtomicBoolean,
    val onAdLoadCompleted: () -> Unit, val refreshAd: () -> Unit, val index: Int, val sspCount: Int,
    val adapterCount: Int, val crackleInAppBid: InAppBid, val bidsRequested: Boolean, val sspSequence: String,
    val loadAttempt: Int, val notification: InHouseBidItem?
) : (AdsError) -> Unit {
    /**
     * The error is not used; the SSP is counted as done exactly as a failed load would be.
     */
    override fun invoke(error: AdsError) = sharedMediationLoader.onSspRequestDone(
        context, adFormat, adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
        onAdLoadCompleted, refreshAd, index, sspCount, adapterCount, crackleInAppBid, bidsRequested, sspSequence,
        loadAttempt, notification
    )
}

/** A parallel SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
class SspBidSuccessAction(
    val sspLists: Pair<List<String>, List<String>>, val adUnitInfo: AdUnitInfo, val ssp: SSP, val context: Context,
    val isFirstAdRequest: AtomicBoolean, val adFormat: List<AdFormat>, val adRequestId: String, val isTest: Boolean,
    val threshold: Double, val notifyOnComplete: Boolean, val onAdLoadCompleted: () -> Unit, val refreshAd: () -> Unit,
    val index: Int, val sspCount: Int, val adapterCount: Int, val bidsRequested: Boolean, val sspSequence: String,
    val loadAttempt: Int, val notification: InHouseBidItem?
) : (InAppBid) -> Unit {
    /**
     * The bid supplies the ad unit id and price. Only the second SSP list is passed, and false
     * fills the last flag.
     */
    override fun invoke(bid: InAppBid) = sharedMediationLoader.requestAdInternal(
        adUnitInfo, ssp, context, isFirstAdRequest, adFormat, adRequestId, isTest, threshold, notifyOnComplete,
        onAdLoadCompleted, refreshAd, index, sspCount, adapterCount, bidsRequested, sspSequence, loadAttempt,
        notification, bid.adUnitId, bid.price, bid, sspLists.second, false
    )
}

/** The capped unit's delayed reload: a new request id, one more attempt. */
class RequestFallbackAction(
    val context: Context, val adFormat: List<AdFormat>, val adUnitInfo: AdUnitInfo, val isTest: Boolean,
    val threshold: Double, val refreshAd: () -> Unit, val loadAttempt: Int
) : () -> Unit {
    /**
     * A new request id comes from the clock and loadAttempt is incremented (attempt 0 reloads as
     * 1). The remaining parameters take requestAd's defaults instead of the captured values.
     */
    override fun invoke() = sharedMediationLoader.requestAd(
        context, adFormat, adUnitInfo, System.currentTimeMillis().toString(), isTest, threshold,
        refreshAd = refreshAd, loadAttempt = loadAttempt + 1
    )
}

/** A fresh load: the waterfall from position 0 with no bid yet. */
class RequestLoadAction(
    val context: Context, val adFormat: List<AdFormat>, val adUnitInfo: AdUnitInfo, val adRequestId: String,
    val isTest: Boolean, val threshold: Double, val notifyOnComplete: Boolean, val isFirstAdRequest: AtomicBoolean,
    val onAdLoadCompleted: () -> Unit, val refreshAd: () -> Unit, val loadAttempt: Int
) : () -> Unit {
    /**
     * Starts from position 0 with both counters at 0, an empty bid, false in the bid flag slot and
     * an internal error as the starting error.
     */
    override fun invoke() = sharedMediationLoader.loadFromSspList(
        context, adFormat, adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
        onAdLoadCompleted, refreshAd, 0, 0, InAppBid(), false, AdsErrors.internalError, loadAttempt
    )
}

/**
 * Listener of one SSP's mediation load: load bookkeeping and stats, and the next waterfall step on
 * failure (as BannerAdListener does for the banner loader).
 */
class SspAdListener(
    val sspName: String, val adUnitInfo: AdUnitInfo, val adRequestId: String, val crackleInAppBid: InAppBid,
    val notifyOnComplete: Boolean, val onAdLoadCompleted: () -> Unit, val isAdStatusReturned: AtomicBoolean,
    val requestTime: Long, val context: Context, val adFormat: List<AdFormat>, val isTest: Boolean,
    val threshold: Double, val isFirstAdRequest: AtomicBoolean, val refreshAd: () -> Unit, val index: Int,
    val sspCount: Int, val adapterCount: Int, val bidsRequested: Boolean, val sspSequence: String,
    val loadAttempt: Int, val notification: InHouseBidItem?
) : CrackleNewAdViewAdListener {
    /**
     * notifyOnComplete fills onSspAdLoaded's isCachedLoad slot, so the completion runs only when
     * it is true. crackleAd itself is not used.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) = onSspAdLoaded(
        adUnitInfo, sspName, adRequestId, crackleInAppBid, notifyOnComplete, onAdLoadCompleted, isAdStatusReturned,
        requestTime
    )

    override fun onAdFailedToLoad(adsError: AdsError) {
        // The no-fill count rises for every failing SSP before any next step.
        NoFillTracker.incrementNoFill(adUnitInfo, sspName)
        // The SSP named "13" goes directly to requestFromSsps with the captured indices, skipping
        // the failure and batch steps.
        if (sspName == "13") {
            sharedMediationLoader.requestFromSsps(
                context, adFormat, adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
                onAdLoadCompleted, refreshAd, index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                sspSequence, loadAttempt, notification
            )
        } else {
            // When t is 1, handleSspFailure runs and then onSspRequestDone also runs; with other t
            // values only the latter runs.
            if (adUnitInfo.t == 1) {
                sharedMediationLoader.handleSspFailure(
                    isAdStatusReturned, sspName, context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                    notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd, index, sspCount, adapterCount,
                    crackleInAppBid, bidsRequested, sspSequence, loadAttempt, notification
                )
            }
            // Every failure other than from "13" is counted toward its batch here.
            sharedMediationLoader.onSspRequestDone(
                context, adFormat, adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
                onAdLoadCompleted, refreshAd, index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                sspSequence, loadAttempt, notification
            )
        }
        // Set after the next step has been started, and only when t is 1.
        if (adUnitInfo.t == 1) isAdStatusReturned.set(true)
        // The failure is timed from requestTime, the start of this SSP's load.
        AdStatsTracker.recordFailedLoad(requestTime, adUnitInfo.b, sspName)
    }

    /**
     * A click is only recorded in stats; this listener holds no app listener to notify.
     */
    override fun onAdClicked() = AdStatsTracker.recordClick(context, sspName, notification)

    /**
     * Impressions are ignored here.
     */
    override fun onAdImpression() {}
}
