package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.core.ItemList
import ads.cache.CopyOnWriteListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty object decodes; ratio, weight and sent can change after
 * construction.
 */
@Serializable
internal data class Report(
    @SerialName("a") val name: String = "",
    @SerialName("b") val range: FourLongPayload = FourLongPayload(),
    @SerialName("c") val bounds: SspStats = SspStats(),
    @SerialName("d") val limits: SspStats = SspStats(),
    @SerialName("e") var ratio: Double = 0.0,
    @SerialName("f") var weight: Long = 0L,
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("g") val extras: ItemList<SspEntry> = ItemList(),
    @SerialName("h") var sent: Boolean = false
)
