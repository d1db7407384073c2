package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A from/to/step/count range of a stats entry (wire names a to d).
 */
@Serializable
data class FourLongPayload(
    @SerialName("a") var from: Long = 0L,
    @SerialName("b") var to: Long = 0L,
    @SerialName("c") var step: Long = 0L,
    @SerialName("d") var count: Long = 0L,
)
