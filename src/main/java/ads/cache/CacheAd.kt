package ads.cache

import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InHouseBidItem

/**
 * Represents a cached ad, containing details about the ad source, configuration, timing, and metadata.
 *
 * This data class encapsulates all relevant information about an ad, such as the ad source ([ssp]),
 * ad unit configuration ([adUnitInfo]), the ad itself ([ad]), expiry time ([expiryTime]), and additional
 * details like the associated ad request ID ([adRequestId]), format ([adFormat]), and whether it is part
 * of an add-on format ([isAddOnFormat]).
 *
 * It also allows for optional in-house ad information ([inHouseInfo]) and holds the associated
 * [CrackleAd] instance.
 *
 * @property ssp The Supply-Side Platform (SSP) name or identifier where the ad originates.
 * @property adUnitInfo The configuration of the ad unit.
 * @property ad The ad object itself (can be any type of ad depending on the provider).
 * @property expiryTime The time when the ad expires.
 * @property crackleAd The Crackle ad being managed.
 * @property inHouseInfo Optional information about in-house ads, if applicable.
 * @property adRequestId The unique identifier of the ad request generating this ad.
 * @property adFormat The format type of the ad.
 * @property isAddOnFormat Indicates if the ad is part of an add-on ad format.
 */
data class CachedAd(
    val ssp: String,
    val adUnitInfo: AdUnitInfo,
    val ad: Any,
    val expiryTime: Long,
    val crackleAd: CrackleAd,
    val inHouseInfo: InHouseBidItem?,
    val adRequestId: String,
    val adFormat: AdFormat,
    val isAddOnFormat: Boolean
)
