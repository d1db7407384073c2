package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stats of one SSP within a report (8 fields, wire names a to h); sent marks it as uploaded.
 */
@Serializable
data class SspEntry(
    @SerialName("a") val sspId: String = "",
    @SerialName("b") val range: FourLongPayload = FourLongPayload(),
    @SerialName("c") val timing: FourLongPayload = FourLongPayload(),
    @SerialName("d") val limits: SspStats = SspStats(),
    @SerialName("e") val caps: SspStats = SspStats(),
    @SerialName("f") var price: Double = 0.0,
    @SerialName("g") var score: Long = 0L,
    @SerialName("h") var sent: Boolean = false,
)
