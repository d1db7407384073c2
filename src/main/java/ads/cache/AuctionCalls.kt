package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.RuleConfig
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.core.SessionRecord
import tech.jalvalor.core_sdk.core.SspEntry
import tech.jalvalor.core_sdk.core.TimedPayload

/*
 * The names under which the auction, floor and no-fill code reads the SDK's models.
 */

/** An SSP's stats within a day's report: its name, revenue, request/fill counts and impressions. */
internal val SspEntry.sspName: String get() = sspId

internal val SspEntry.revenue: Double get() = price

internal val SspEntry.stats get() = limits

internal val SspEntry.clicks: Long get() = score

/** The margin kept on an SSP's stats-based bid (AdCacheManager.config.defaultBidRatio when no rule). */
internal val RuleConfig.bidRatio: Double get() = threshold

/** Dynamic bidding: start from the unit's last bid (the server's "ay" part 7). */
internal val AdUnitInfo.useLastBid: Boolean get() = bg

/** Per-unit no-fill cap: 0 turns no-fill tracking off for the unit. */
internal val AdUnitInfo.cap: Int get() = cp

/** The bid an SSP's price must beat. */
internal val InAppBid.minBid: Double get() = price

/** The in-house bids (TimedPayload.b). */
internal val TimedPayload.b get() = payload

internal val AdCacheManager.appSettings: SdkConfig get() = config

/** Fixed ad unit ids carry the app version (else a random variation). */
internal val SdkConfig.aa: Boolean get() = adIdEnabled

/** The SSPs whose no-fills are counted. */
internal object NoFillConfig {
    val sspNames get() = AdCacheManager.config.d
}

/** The per-day stats (SessionRecord.b): each UTC date with its ad unit reports. */
internal val SessionRecord.options get() = metadata
