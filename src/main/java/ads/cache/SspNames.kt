/*
 * Gives Kotlin names to the SSP adapter API: name and floorPrice read the adapter's getName() and
 * fp. getBid wraps the listener-based bid call so that both ends of the listener reach one
 * onResult lambda.
 */
package ads.cache

import tech.jalvalor.core_sdk.ssp.SSP

/** The adapter's name ("3", "10", …). */
val SSP.name: String get() = getName()

val SspFloorPrice.floorPrice: Double get() = fp

/** A bid request whose end (an error, or none: internalError) reaches [onResult]. */
fun SSP.getBid(
    context: android.content.Context, adUnitId: String, adFormat: tech.jalvalor.core_sdk.core.AdFormat, bidFloor: Double,
    adSize: Map<tech.jalvalor.core_sdk.core.AdFormat, Pair<String, Double>>, bidRequestTimeOutMS: Long,
    isCrackleTestAd: Boolean, placementId: String, onResult: (tech.jalvalor.core_sdk.AdsError) -> Unit
) = getBid(context, adUnitId, adFormat, bidFloor, adSize, bidRequestTimeOutMS, isCrackleTestAd, placementId,
    object : tech.jalvalor.core_sdk.core.CrackleInAppListener {
        override fun zzbf(adsError: tech.jalvalor.core_sdk.AdsError) = onResult(adsError)
        // A zzbv end carries no error of its own, so onResult receives AdsErrors.internalError.
        override fun zzbv() = onResult(tech.jalvalor.core_sdk.core.AdsErrors.internalError)
    })
