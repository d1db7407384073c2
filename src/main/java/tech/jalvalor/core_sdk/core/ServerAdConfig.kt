package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One day's per-SSP report of one ad unit as uploaded to the stats server (25 text fields, wire names a to y).
 */
@Serializable
data class ServerAdConfig(
    @SerialName("a") val appBundle: String = "",
    @SerialName("b") val sdkVersion: String = "",
    @SerialName("c") val sessionId: String = "",
    @SerialName("d") val pubId: String = "",
    @SerialName("e") val abTesting: String = "",
    @SerialName("f") val ifa: String = "",
    @SerialName("g") val date: String = "",
    @SerialName("h") val reportName: String = "",
    @SerialName("i") val sspId: String = "",
    @SerialName("j") val countFrom: String = "",
    @SerialName("k") val countTo: String = "",
    @SerialName("l") val countStep: String = "",
    @SerialName("m") val countCount: String = "",
    @SerialName("n") val timingFrom: String = "",
    @SerialName("o") val timingTo: String = "",
    @SerialName("p") val timingStep: String = "",
    @SerialName("q") val timingCount: String = "",
    @SerialName("r") val minLimit: String = "",
    @SerialName("s") val maxLimit: String = "",
    @SerialName("t") val stepLimit: String = "",
    @SerialName("u") val minCap: String = "",
    @SerialName("v") val maxCap: String = "",
    @SerialName("w") val stepCap: String = "",
    @SerialName("x") val price: String = "",
    @SerialName("y") val score: String = "",
)
