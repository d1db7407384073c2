/*
 * Forwards every waterfall call on CrackleAdLoader's companion to the one AdLoadHelper object with
 * its arguments in the same order, so each step runs in AdLoadHelper and nothing here holds state.
 * The native variants at the end fill in fixed values for that same path: null formats, null
 * in-house info, and, for loadAdIfAvailable, zero attempts, an empty InAppBid, no bid phase and an
 * empty sequence. LoadAdWithCallbacksAction packs a unified load's final delivery into a () ->
 * Unit that can be handed on as a completion callback. The interstitial variant forwards to the
 * interstitial loader and turns its SSP names into strings.
 */
package app.ads4

import android.content.Context
import ads.cache.NoFillTracker
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * CrackleAdLoader's waterfall (AdLoadHelper) under the names its callbacks call it by.
 */

val CrackleAdLoader.Companion.requester: AdLoadHelper get() = AdLoadHelper
/**
 * Both requester and adLoadHelper return the same AdLoadHelper object, so calls made through
 * either name reach one shared helper.
 */
val CrackleAdLoader.Companion.adLoadHelper: AdLoadHelper get() = AdLoadHelper

/**
 * Forwards unchanged to incrementNoFill; the expression body gives this function whatever return
 * type incrementNoFill has.
 */
internal fun NoFillTracker.increment(adUnitInfo: AdUnitInfo, sspName: String) = incrementNoFill(adUnitInfo, sspName)

/**
 * Reads the bid's adUnitId with no conversion, so a bid's placement id and ad unit id are always
 * the same string.
 */
internal val InAppBid.placementId: String get() = adUnitId

/** A unified load's end once the cache holds an ad or the waterfall gave up: the loader delivers or fails. */
class LoadAdWithCallbacksAction(
    val loader: CrackleAdLoader, val nativeCallback: (CrackleNativeAd) -> Unit,
    val adViewCallback: (CrackleAdView) -> Unit, val adUnitInfo: AdUnitInfo, val requestId: String
) : () -> Unit {
    /**
     * Every invoke repeats loadUnifiedAd with the values captured at construction, so running the
     * action twice asks the loader to deliver twice for the same request id.
     */
    override fun invoke() = loader.loadUnifiedAd(nativeCallback, adViewCallback, adUnitInfo, requestId)
}

/**
 * Arguments are passed by position, and many share a type (totalAttempts and attempt are both Int,
 * showOnLoad and isBidPhase both Boolean), so swapping two of them here or in AdLoadHelper's
 * signature would still compile. Here totalAttempts comes before attempt.
 */
fun CrackleAdLoader.Companion.dispatchSspsAfterError(
    context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
    price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, totalAttempts: Int, attempt: Int,
    inAppBid: InAppBid, isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int
) = AdLoadHelper.dispatchSspsAfterError(
    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, totalAttempts, attempt,
    inAppBid, isBidPhase, prevAdError, retryCount
)

/**
 * This is the same hand-off as dispatchSspsAfterError without the adFormats list, so AdLoadHelper
 * has to pick the SSPs for the unit on its own.
 */
fun CrackleAdLoader.Companion.dispatchSspsWithoutFormatAfterError(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double,
    showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, totalAttempts: Int, attempt: Int, inAppBid: InAppBid,
    isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int
) = AdLoadHelper.dispatchSspsWithoutFormatAfterError(
    context, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, totalAttempts, attempt, inAppBid,
    isBidPhase, prevAdError, retryCount
)

/**
 * This reverses the dispatch order: attempt comes before totalAttempts, followed by
 * prevTotalAttempts. A call such as loadNextSsp(..., 2, 5, 3, ...) means attempt 2 of 5 with 3
 * from the previous round. inHouseInfo may be null and is passed through as it is.
 */
fun CrackleAdLoader.Companion.loadNextSsp(
    context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
    price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int,
    prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int,
    inHouseInfo: InHouseBidItem?
) = AdLoadHelper.loadNextSsp(
    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt, totalAttempts,
    prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
)

/**
 * trackNotifyNoFillToAdmin below calls the same AdLoadHelper.loadFallback with null adFormats and
 * null inHouseInfo, so that function must accept both nulls.
 */
fun CrackleAdLoader.Companion.loadFallback(
    isAdReturned: AtomicBoolean, sspName: String, context: Context, adFormats: List<AdFormat>,
    adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double, showOnLoad: Boolean,
    onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int, prevTotalAttempts: Int, inAppBid: InAppBid,
    isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int, inHouseInfo: InHouseBidItem?
) = AdLoadHelper.loadFallback(
    isAdReturned, sspName, context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
    attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
)

/**
 * loadAdIfAvailable below reaches this same AdLoadHelper.loadFromSsp with attempt 0, totalAttempts
 * 0, a new InAppBid(), isBidPhase false, an empty sequence and no in-house info. Only its
 * prevTotalAttempts and retryCount come from the caller.
 */
fun CrackleAdLoader.Companion.loadFromSsp(
    context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
    price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int,
    prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int,
    inHouseInfo: InHouseBidItem?
) = AdLoadHelper.loadFromSsp(
    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt, totalAttempts,
    prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
)

/** A native load's SSP failed or timed out: the next SSP or the bid winner. */
fun CrackleAdLoader.Companion.trackNotifyNoFillToAdmin(
    isAdReturned: AtomicBoolean, sspName: String, context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
    isTest: Boolean, price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
    totalAttempts: Int, prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String,
    retryCount: Int
) = AdLoadHelper.loadFallback(
    isAdReturned, sspName, context, null, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
    attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, null
)

/** A native load's SSP finished: the last of its batch ends the request (retry, completion). */
fun CrackleAdLoader.Companion.loadAdIfAvailable(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double,
    showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, retryCount: Int, prevTotalAttempts: Int
) = AdLoadHelper.loadFromSsp(
    context, null, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, 0, 0, prevTotalAttempts,
    InAppBid(), false, "", retryCount, null
)

/** A parallel native SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
fun CrackleAdLoader.Companion.loadAd(
    adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, adRequestId: String, isTest: Boolean, price: Double,
    showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int, prevTotalAttempts: Int,
    isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int, adUnitId: String, bidPrice: Double,
    inAppBid: InAppBid, sspNames: List<*>, trackFreqCap: Boolean
) = AdLoadHelper.loadUnifiedAdFromSsp(
    adUnitInfo, ssp, context, null, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt, totalAttempts,
    prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount, null, adUnitId, bidPrice, inAppBid, sspNames,
    trackFreqCap
)

/** A parallel interstitial SSP's own bid won (InterstitialBidLoadCallback's step, as LoadAdAction calls it). */
fun CrackleInterstitialAd.Companion.loadFromSsp(
    adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, adRequestId: String, price: Double, isCachedLoad: Boolean,
    onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean,
    sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?, isCached: Boolean, adUnitId: String,
    sspPrice: Double, crackleInAppBid: InAppBid, sspNames: List<*>, recordFreqCap: Boolean
) = loader.loadFromSsp(
    adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
    adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem, isCached, adUnitId, sspPrice,
    crackleInAppBid, sspNames.map { it.toString() }, recordFreqCap
)
