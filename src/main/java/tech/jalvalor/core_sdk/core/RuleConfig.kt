package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class RuleConfig(
    val name: String = "",
    val threshold: Double = 0.01,
    val ratio: Double = 0.2,
    val weight: Double = 0.5,
    val enabled: Boolean = false,
    val tag: String = "",
    val priority: Int = -1,
    val limit: Int = -1,
)
