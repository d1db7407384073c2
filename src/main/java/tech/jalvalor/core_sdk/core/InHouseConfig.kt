package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/** The server's in-house bid config: a holds the two lifetimes in hours ("6,12"), b the bids. */
@Serializable
data class InHouseConfig(
    val a: String = "",
    val b: List<ConfigPayload> = emptyList(),
)
