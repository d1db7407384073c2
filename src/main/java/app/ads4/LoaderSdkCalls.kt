package app.ads4

import android.content.Context
import ads.cache.BidCacheUtils
import ads.cache.SspFloorPrice
import ads.cache.getSspList as sspListOf
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The SDK's functions and fields under the names and forms the loaders of this package use.
 */

/** The SSPs allowed for a format (ads.cache getSspList), called in object form. */
object AdUtils {
    fun getSspList(context: Context, adFormat: AdFormat) = context.sspListOf(adFormat)
    fun isBidValid(bid: InAppBid) = BidCacheUtils.isBidValid(bid)
    fun resolveBid(bid: InAppBid, sspName: String) = BidCacheUtils.resetBidIfSspMatches(bid, sspName)
}

internal val SSP.name: String get() = getName()
internal val SSP.isBidSupported: Boolean get() = isBidSupported()
internal val CrackleSettings.isTestAdEnabled: Boolean? get() = isTestAdEnabled()
internal val SspFloorPrice.floorPrice: Double get() = fp

internal val SSP.isCrackleTestAdSupported: Boolean get() = isCrackleTestAdSupported()
internal val SSP.isInterstitialSupported: Boolean get() = isInterstitialSupported()
internal val SSP.isRewardedInterstitialSupported: Boolean get() = isRewardedInterstitialSupported()

/** An in-house bid's own SSP ad unit (c). */
internal val InHouseBidItem.sspAdUnitId get() = c
internal val InHouseBidItem.adUnitId get() = c
