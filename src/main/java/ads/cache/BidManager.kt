/*
 * Gathers bids from several supply networks for one ad unit and delivers the best one. requestBids
 * prunes expired entries from the shared bidQueue and finds the best cached bid. It then either
 * asks each network for a bid through getBid or counts that network as done at once. Each
 * candidate leads to a handleBidResult call, either immediately or from the getBid callback. On
 * the call that brings the shared counter to zero, handleBidResult removes the highest-priced
 * allowed bid from bidQueue and passes it to func, or passes that call's error to errorFunc.
 */
package ads.cache

import android.content.Context
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import java.util.concurrent.ConcurrentLinkedQueue

object BidManager {

    val bidQueue = ConcurrentLinkedQueue<InAppBid>()

    /**
     * Returns the same queue instance as bidQueue, so changes made through either name are shared.
     */
    val ADS_LIST: ConcurrentLinkedQueue<InAppBid> get() = bidQueue

    fun requestBids(
        context: Context,
        inAppSspFloorPriceList: List<SspFloorPrice>,
        adFormats: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        isBatchEnabled: Boolean,
        errorFunc: (AdsError) -> Unit,
        func: (InAppBid) -> Unit,
    ) {
        try {
            // Counts the candidates still outstanding. With an empty price list it starts at 0,
            // and because handleBidResult only acts on the step down to exactly 0, neither
            // callback is then called.
            val remainingBids = Ref.IntRef().apply { element = inAppSspFloorPriceList.size }
            bidQueue.removeAll(ExpiredEntryPredicate)
            // This is the highest-priced unexpired bid that SspNameMatcher accepts, or an empty
            // InAppBid when none match. Its price raises every candidate's floor below.
            val cachedBid = bidQueue.asSequence()
                .filter(SspNameMatcher(adUnitInfo, inAppSspFloorPriceList))
                .maxByOrNull { it.price } ?: InAppBid()

            for (candidate in inAppSspFloorPriceList) {
                val adUnitId = adUnitInfo.sspConfigs.items.firstOrNull {
                    it.sspName == candidate.ssp.name
                }?.adUnitId.orEmpty()
                // The configured ad unit id is used only when one exists for this network and the
                // first requested format is supported. adFormats[0] throws on an empty list, and
                // the catch below then ends the request without calling either callback.
                val useConfiguredAdUnit =
                    adUnitId.isNotEmpty() && Status.supportedFormats.contains(adFormats[0])
                val floorPriceId = if (useConfiguredAdUnit) {
                    adUnitId
                } else {
                    getFloorPriceAdUnit(
                        adUnitInfo,
                        context,
                        candidate.ssp,
                        candidate.ssp.name,
                        maxOf(candidate.floorPrice, cachedBid.price)
                    )
                }
                // If the cached bid is still valid and comes from this network, no new request is
                // made. The counter is still decremented, and the cached bid stays in bidQueue,
                // where the final pick can choose it.
                if (cachedBid.isBidValid() && candidate.ssp.name == cachedBid.networkName) {
                    handleBidResult(
                        remainingBids,
                        func,
                        errorFunc,
                        adUnitInfo,
                        inAppSspFloorPriceList,
                        AdsErrors.internalError
                    )
                } else if (floorPriceId.isNotEmpty()) {
                    val floorPrice = maxOf(candidate.floorPrice, cachedBid.price)
                    // Scale the floor price by the network's ratio relative to the ad unit's ratio
                    val adjustedFloorPrice = if (adUnitInfo.isRefreshDue()) {
                        // Example: floor 2.0, ratio 0.2 and platformRatio 0.5 give 2.0 × 0.8 / 0.5
                        // = 3.2. The adjusted value only feeds getAddOnAdUnits; getBid still
                        // receives the unadjusted floorPrice.
                        val ratio = adUnitInfo.sspConfigs.items.find {
                            it.sspName == candidate.ssp.name
                        }?.ratio ?: adUnitInfo.defaultRatio
                        (floorPrice * (1 - ratio)) / (1 - adUnitInfo.platformRatio)
                    } else floorPrice
                    val addOnAdUnits = getAddOnAdUnits(
                        adUnitInfo,
                        context,
                        candidate.ssp,
                        adjustedFloorPrice
                    )
                    // The timeout is the sspTimeouts entry at this network's position in sspOrder,
                    // quartered and truncated, so 4000 becomes 1000. A network missing from
                    // sspOrder gives index -1, getOrNull then returns null, and the timeout is 0.
                    candidate.ssp.getBid(
                        context,
                        floorPriceId,
                        if (useConfiguredAdUnit) AdFormat.N else adFormats[0],
                        floorPrice,
                        addOnAdUnits,
                        ((adUnitInfo.sspTimeouts.items.getOrNull(
                            adUnitInfo.sspOrder.items.indexOf(candidate.ssp.name)
                        ) ?: 0L) * 0.25).toLong(),
                        adUnitInfo.isNormalBannerAdCall(candidate.ssp.name),
                        adUnitInfo.adUnitId
                    ) {
                        handleBidResult(
                            remainingBids,
                            func,
                            errorFunc,
                            adUnitInfo,
                            inAppSspFloorPriceList,
                            it
                        )
                    }
                    // The load and the request are recorded as soon as the request is issued,
                    // whatever the bid's outcome.
                    SspFreqCap.recordLoad(adUnitInfo, candidate.ssp.name)
                    AdStatsTracker.recordSspRequest(
                        adUnitInfo.adUnitId, candidate.ssp.name, isBatchEnabled
                    )
                } else {
                    handleBidResult(
                        remainingBids,
                        func,
                        errorFunc,
                        adUnitInfo,
                        inAppSspFloorPriceList,
                        AdsErrors.internalError
                    )
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(),
                "MAX_BID_EXCEPTION"
            )
        }
    }

    fun handleBidResult(
        remainingBids: Ref.IntRef,
        func: (InAppBid) -> Unit,
        errorFunc: (AdsError) -> Unit,
        adUnitInfo: AdUnitInfo,
        inAppSspFloorPriceList: List<SspFloorPrice>,
        e: AdsError
    ) {
        // Because the decrement is a prefix one, only the call that takes the count from 1 to 0
        // picks and delivers a result. The error passed on is the one from that last call.
        if (--remainingBids.element == 0) {
            val filtered = bidQueue.asSequence()
                .filter(
                    BlockedNetworkFilter(
                        adUnitInfo,
                        inAppSspFloorPriceList.toMutableList()
                    )
                ).maxByOrNull { it.price }
            if (filtered != null) {
                // The chosen bid is removed so that a later request cannot return it again.
                bidQueue.remove(filtered)
            }
            val cachedBid = filtered ?: InAppBid()
            if (cachedBid.isBidValid()) {
                func(cachedBid)
            } else {
                errorFunc(e)
            }
        }
    }
}
