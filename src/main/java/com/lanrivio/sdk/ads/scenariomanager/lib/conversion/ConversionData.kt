/*
 * Holds install attribution with defaults for an organic install; toMmpData keeps only media
 * source, status and channel.
 */
package com.lanrivio.sdk.ads.scenariomanager.lib.conversion

import conversion.MmpData

data class ConversionData(
    val mediaSource: String = "",
    val status: String = "Organic",
    val channel: String = "unknown",
    val geoCountry: String = "",
    val isFirstLaunch: Boolean = false,
    val installTime: Long = 0L,
    val campaign: String? = null,
) {
    fun toMmpData(): MmpData = MmpData(mediaSource, status, channel)
}
