package app.ads4

import android.content.Context
import ads.cache.SspFloorPrice
import ads.cache.getSspList as sspListOf
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.RuleConfig
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The SDK's functions and fields under the names and forms the loaders of this package use.
 */

/** The SSPs allowed for a format (ads.cache getSspList), called in object form. */
object AdUtils {
    fun getSspList(context: Context, adFormat: AdFormat) = context.sspListOf(adFormat)
}

internal val SSP.name: String get() = getName()
internal val SSP.isBidSupported: Boolean get() = isBidSupported()
internal val CrackleSettings.isTestAdEnabled: Boolean? get() = isTestAdEnabled()
internal val SspFloorPrice.floorPrice: Double get() = fp

/** RuleConfig's serial names (a = SSP name, c = its ratio) as the loaders read them. */
internal val RuleConfig.a: String get() = name
internal val RuleConfig.c: Double get() = ratio

/** The bid's payload, handed to the SSP's load when no in-house item gives its ad units. */
internal val InAppBid.o: String get() = payload
internal val InAppBid.fallbackTag: String get() = payload
internal val SSP.isCrackleTestAdSupported: Boolean get() = isCrackleTestAdSupported()
internal val SSP.isInterstitialSupported: Boolean get() = isInterstitialSupported()
