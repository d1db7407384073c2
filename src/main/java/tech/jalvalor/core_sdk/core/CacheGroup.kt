package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One upload to the stats server: ad unit reports and per-SSP reports (wire names a, b).
 */
@Serializable
data class CacheGroup(
    @SerialName("a") val reports: List<AdInfo> = emptyList(),
    @SerialName("b") val sspReports: List<ServerAdConfig> = emptyList(),
)
