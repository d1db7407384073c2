package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.core.ItemList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty object decodes; ratio, count and enabled can change after
 * construction.
 */
@Serializable
internal data class Report(
    @SerialName("a") val name: String = "",
    @SerialName("b") val range: FourLongPayload = FourLongPayload(),
    @SerialName("c") val bounds: SspStats = SspStats(),
    @SerialName("d") val limits: SspStats = SspStats(),
    @SerialName("e") var ratio: Double = 0.0,
    @SerialName("f") var count: Long = 0L,
    @SerialName("g") val extras: ItemList<ReportExtra> = ItemList(),
    @SerialName("h") var enabled: Boolean = false
)
