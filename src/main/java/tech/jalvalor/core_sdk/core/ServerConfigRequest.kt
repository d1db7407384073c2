package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * Body of the server-config request: the app's package, its country, the SDK version and the
 * in-house counters not yet reported.
 */
@Serializable
data class ServerConfigRequest(
    val packageName: String,
    val country: String,
    val sdkVersion: String,
    val labelCounters: List<LabeledCounter>,
)
