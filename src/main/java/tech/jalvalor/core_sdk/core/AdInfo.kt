package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One day's report of one ad unit as uploaded to the stats server (20 text fields, wire names a to t).
 */
@Serializable
data class AdInfo(
    @SerialName("a") val appBundle: String = "",
    @SerialName("b") val sdkVersion: String = "",
    @SerialName("c") val sessionId: String = "",
    @SerialName("d") val pubId: String = "",
    @SerialName("e") val abTesting: String = "",
    @SerialName("f") val ifa: String = "",
    @SerialName("g") val date: String = "",
    @SerialName("h") val reportName: String = "",
    @SerialName("i") val countFrom: String = "",
    @SerialName("j") val countTo: String = "",
    @SerialName("k") val countStep: String = "",
    @SerialName("l") val countCount: String = "",
    @SerialName("m") val minBound: String = "",
    @SerialName("n") val maxBound: String = "",
    @SerialName("o") val avgBound: String = "",
    @SerialName("p") val minLimit: String = "",
    @SerialName("q") val maxLimit: String = "",
    @SerialName("r") val stepLimit: String = "",
    @SerialName("s") val ratio: String = "",
    @SerialName("t") val weightage: String = "",
)
