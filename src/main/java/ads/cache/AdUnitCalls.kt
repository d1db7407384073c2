package ads.cache

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The AdUnitInfo extensions of AdUnitFloorKt and AdCacheKt under the names and forms their
 * callers use.
 */

fun getFloorPriceAdUnit(adUnitInfo: AdUnitInfo, context: Context, ssp: SSP, adFormatPrefix: String, floorPrice: Double): String =
    adUnitInfo.getFloorPriceAdUnit(context, ssp, adFormatPrefix, floorPrice)

fun getAddOnAdUnits(adUnitInfo: AdUnitInfo, context: Context, ssp: SSP, floorPrice: Double) =
    adUnitInfo.getAddOnAdUnits(context, ssp, floorPrice)

fun getInHouseInfo(adUnitInfo: AdUnitInfo, floorPrice: Double) = adUnitInfo.getInHouseInfo(floorPrice)

fun canMeetFloorPrice(adUnitInfo: AdUnitInfo, context: Context, ssp: SSP, floorPrice: Double): Boolean =
    adUnitInfo.canMeetFloorPrice(context, ssp, floorPrice)

/** Margins apply (and the ratio-adjusted floors are used) only when the unit may refresh. */
fun isRefreshDue(adUnitInfo: AdUnitInfo): Boolean = adUnitInfo.canRefresh()

@JvmName("isRefreshDueFor")
fun AdUnitInfo.isRefreshDue(): Boolean = canRefresh()

fun AdUnitInfo.isSspFloor(): Boolean = canRefresh()

fun isNormalBannerAdCall(adUnitInfo: AdUnitInfo, sspName: String): Boolean = isNormalBannerAdCallForBanner(adUnitInfo, sspName)

@JvmName("isNormalBannerAdCallFor")
fun AdUnitInfo.isNormalBannerAdCall(sspName: String): Boolean = isNormalBannerAdCallForBanner(this, sspName)

val <T> CopyOnWriteList<T>.list: List<T> get() = backing
