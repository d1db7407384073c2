package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request, fill and click counts of one stats entry (wire names a, b, c).
 */
@Serializable
data class SspStats(
    @SerialName("a") var requests: Long = 0L,
    @SerialName("b") var fills: Long = 0L,
    @SerialName("c") var clicks: Long = 0L,
)
