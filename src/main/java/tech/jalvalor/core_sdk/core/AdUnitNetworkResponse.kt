package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * One network of an ad unit in the saved server config as the server sends it (7 fields under
 * their wire names; only `a`, the network name, is required). ConfigRepository turns it into a
 * RuleConfig.
 */
@Serializable
data class AdUnitNetworkResponse(
    val a: String,
    val b: Int? = null,
    val c: Int? = null,
    val d: Int? = null,
    val e: Boolean? = null,
    val f: String? = null,
    val g: String? = null,
)
