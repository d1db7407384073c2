/*
 * Holds a full-screen ad's price, currency and optional JSON configuration.
 */
package tech.jalvalor.cracklertbsdk.data

import kotlinx.serialization.json.JsonObject

data class AdDataFullScreen(
    val cpm: Double,
    val cur: String,
    val configParams: JsonObject?
)
