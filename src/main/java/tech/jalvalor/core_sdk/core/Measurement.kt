/*
 * Serializable record of one scored measurement whose six fields encode under the short keys a to
 * f.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails unless all six keys are present.
 */
@Serializable
internal data class Measurement(
    @SerialName("a") val source: String,
    @SerialName("b") val region: String,
    @SerialName("c") val label: String,
    @SerialName("d") val score: Double,
    @SerialName("e") val timestamp: Long,
    @SerialName("f") val payload: String
)
