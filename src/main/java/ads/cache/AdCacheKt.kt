package ads.cache

import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Utility functions for AdCache operations
 */

/**
 * Gets an ad from the cached ads list that matches the ad unit info and criteria
 * @param adUnitInfo The ad unit information
 * @param ecpm The minimum eCPM
 * @param requestedAdFormat The requested ad format
 * @return A cached ad that matches the criteria, or null if none found
 */
fun getAdFromCacheList(
    adUnitInfo: AdUnitInfo,
    ecpm: Double,
    requestedAdFormat: AdFormat
): CachedAd? {
    // Any exception during lookup is logged and treated as a cache miss, so callers only ever see
    // an ad or null.
    return try {
        // Leaderboard formats are looked up under their plain banner types
        var adType = adUnitInfo.a
        if (adType == AdFormat.LeB.a) {
            adType = AdFormat.B().a
        } else if (adType == AdFormat.LeU.a) {
            adType = AdFormat.U().a
        }

        // find returns the first match in list order, not the highest eCPM. The second pass drops
        // the ad unit ID check, so an unexpired ad of the same type at or above the floor can be
        // served for another unit. Expiry is strict: an ad whose expiryTime equals the current
        // time is rejected.
        AdCacheManager.cachedAds.find { cacheItem ->
            // Match ad type
            cacheItem.adUnitInfo.a == adType &&
            // Match ad unit ID
            cacheItem.adUnitInfo.b == adUnitInfo.b &&
            // Check eCPM
            cacheItem.crackleAd.eCpm >= ecpm &&
            // Check not expired
            cacheItem.expiryTime > System.currentTimeMillis() &&
            // Check size matches if adaptive banner, collapsible, or unified collapsible
            isSizeMatch(cacheItem, requestedAdFormat)
        } ?: run {
            // If no match by unit ID, try to match by ad type only
            AdCacheManager.cachedAds.find { cacheItem ->
                cacheItem.adUnitInfo.a == adType &&
                cacheItem.crackleAd.eCpm >= ecpm &&
                cacheItem.expiryTime > System.currentTimeMillis() &&
                isSizeMatch(cacheItem, requestedAdFormat)
            }
        }
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "getAdFromCacheList_EXCEPTION")
        null
    }
}

/**
 * Gets a banner ad from the cached ads list that matches the ad unit info and criteria
 * This function handles banner-specific logic including normal banner ad calls
 * @param adUnitInfo The ad unit information
 * @param ecpm The minimum eCPM
 * @param adFormat The ad format of the cached ads to fall back to
 * @param requestedAdFormat The requested ad format
 * @return A cached ad that matches the criteria, or null if none found
 */
fun getBannerAdFromCacheList(
    adUnitInfo: AdUnitInfo,
    ecpm: Double,
    adFormat: AdFormat,
    requestedAdFormat: AdFormat
): CachedAd? {
    // getAdFromCacheList catches its own exceptions, so this catch only covers the fallback scan
    // below.
    return try {
        // First try to get an exact match using the generic function
        val adFromCacheList = getAdFromCacheList(adUnitInfo, ecpm, requestedAdFormat)

        // The fallback below ignores the ad unit ID and skips isSizeMatch. It also compares
        // against adFormat.a rather than the leaderboard-mapped type, so sized requests can
        // receive an ad of any size.
        if (adFromCacheList != null) {
            return adFromCacheList
        }

        // If no exact match, try to find a banner ad that's being called as a normal banner ad
        AdCacheManager.cachedAds.find { cacheItem ->
            isNormalBannerAdCallForBanner(adUnitInfo, cacheItem.ssp) &&
                    cacheItem.adUnitInfo.a == adFormat.a &&
                    // Check eCPM
                    cacheItem.crackleAd.eCpm >= ecpm &&
                    // Check not expired
                    cacheItem.expiryTime > System.currentTimeMillis()
        }
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "getBannerAdFromCacheList_EXCEPTION")
        null
    }
}

/**
 * Checks if the cached ad size matches the requested ad format for adaptive banners, collapsible, and unified collapsible
 * @param cacheItem The cached ad item
 * @param adFormat The requested ad format
 * @return true if sizes match or if no size matching is required
 */
fun isSizeMatch(cacheItem: CachedAd, adFormat: AdFormat): Boolean {
    // AB and AU require the cached format to be the same class with equal w and t. CB and CU
    // compare crackleAd.width to w and crackleAd.height to h, without checking the cached format's
    // class.
    return when (adFormat) {
        is AdFormat.AB -> {
            // For adaptive banner, the cached format's w and t must match
            cacheItem.adFormat is AdFormat.AB &&
                    cacheItem.adFormat.w == adFormat.w &&
                    cacheItem.adFormat.t == adFormat.t
        }
        is AdFormat.AU -> {
            // For adaptive unified banner, the cached format's w and t must match
            cacheItem.adFormat is AdFormat.AU &&
                    cacheItem.adFormat.w == adFormat.w &&
                    cacheItem.adFormat.t == adFormat.t
        }
        is AdFormat.CB -> {
            // For collapsible banner, check width and height from the ad itself
            cacheItem.crackleAd.width == adFormat.w &&
                    cacheItem.crackleAd.height == adFormat.h
        }
        is AdFormat.CU -> {
            // For collapsible unified banner, check width and height from the ad itself
            cacheItem.crackleAd.width == adFormat.w &&
                    cacheItem.crackleAd.height == adFormat.h
        }
        else -> {
            // For other ad formats, no size matching required
            true
        }
    }
}

/**
 * Checks if a banner ad is being called as a normal banner ad
 * @param adUnitInfo The ad unit information
 * @param sspName The SSP name to check
 * @return true if the banner ad is being called as a normal ad
 */
fun isNormalBannerAdCallForBanner(adUnitInfo: AdUnitInfo, sspName: String): Boolean {
    return try {
        // If several settings share sspName, only the first one counts.
        val networkSetting = adUnitInfo.q.items.find { settings -> settings.name == sspName }
        if (networkSetting != null) {
            // A per-network entry always overrides config.o, even when its enabled is false.
            networkSetting.enabled
        } else {
            // If no network-specific setting found, return the general setting
            AdCacheManager.config.o
        }
    } catch (e: Throwable) {
        // Returning false on error makes the banner fallback find nothing.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "isNormalBannerAdCallForBanner_EXCEPTION")
        false
    }
}
