package tech.jalvalor.core_sdk.core

/*
 * Other names under which callers use the SDK's models and helpers: each is the same class.
 */

/** A network entry of an ad unit, as built from the saved server config. */
typealias AdNetworkConfig = RuleConfig

/** An in-house label counter, as sent in the server-config request. */
typealias LabelCount = LabeledCounter

/** The per-unit bid state stored by AdCacheManager.sessionInfo. */
typealias SessionInfo = UserInfo

/** The in-house counters stored by AdStatsTracker.inHouseStats. */
internal typealias InHouseStats = ConfigWrapper
