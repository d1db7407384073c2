/*
 * Defines each load error once as a code and message pair; the other names reuse those same
 * instances.
 */
package ads.assets

import tech.jalvalor.cracklertbsdk.AdError

/** The RTB SDK's load errors, handed to the listeners' onAdLoadFailed. */
object AdErrorCode {
    val NOT_INITIALIZED = AdError(-1, "SDK is not initialized")
    val MISSING_AD_UNIT = AdError(-2, "Ad unit id is empty")
    /**
     * Both aliases are the very MISSING_AD_UNIT object, so a comparison by identity matches it.
     */
    val AD_UNIT_ID_EMPTY = MISSING_AD_UNIT
    val EMPTY_AD_UNIT_ID = MISSING_AD_UNIT
    val MISSING_AD_SIZES = AdError(-3, "Ad sizes are empty")
    val NO_FILL = AdError(204, "No Fill")
    val INTERNAL_ERROR = AdError(500, "Internal Error")
    val LOAD_FAILED = INTERNAL_ERROR
    val ASSET_CACHE_FAILED = AdError(1002, "Asset Caching Failed")
    val UNKNOWN_ERROR = AdError(900, "Undefined Error")
}
