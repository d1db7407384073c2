package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class RuleConfig(
    @SerialName("a") val name: String = "",
    @SerialName("b") val threshold: Double = 0.01,
    @SerialName("c") val ratio: Double = 0.2,
    @SerialName("d") val weight: Double = 0.5,
    @SerialName("e") val enabled: Boolean = false,
    @SerialName("f") val tag: String = "",
    @SerialName("g") val priority: Int = -1,
    @SerialName("h") val limit: Int = -1,
) {
    val sspName: String get() = name

    /** The SSP's own ad unit for this unit ("" when none). */
    val adUnitId: String get() = tag

    /** Loads allowed per limit seconds; negative is no cap. */
    val maxLoads: Int get() = priority
}
