/*
 * Serializable counter holding a label, a current count and a limit, each with a default value.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

@Serializable
data class LabeledCounter(
    val label: String = "",
    var count: Int = 0,
    var limit: Int = 0,
)
