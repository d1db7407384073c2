package tech.jalvalor.core_sdk.core

import ads.cache.AdDefaults
import tech.jalvalor.core_sdk.core.ItemList
import ads.cache.CopyOnWriteListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are evaluated per instance, so input lacking "a" or "d" gets the current time or a new
 * random host.
 */
@Serializable
internal data class SessionRecord(
    @SerialName("a") var createdAt: Long = System.currentTimeMillis(),
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("b") var metadata: ItemList<NamedOptions> = ItemList(),
    @SerialName("c") var tag: String = "",
    @SerialName("d") val host: String = AdDefaults.randomAlphanumericString()
) {
    /** The SDK's install id (host), handed to each SSP at init and sent with every report. */
    val sessionId: String get() = host

    val limitedTracking: String get() = host
}

/** The stats stored by AdStatsTracker.statsData. */
internal typealias StatsData = SessionRecord
