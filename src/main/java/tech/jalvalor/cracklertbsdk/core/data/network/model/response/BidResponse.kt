/*
 * Holds one decoded bid as a serializable class: its price, markup, creative size, tracking URLs
 * and several nested parameter blocks kept as raw JSON objects.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so a key absent from the JSON decodes to null, and
 * privacyIconDisplay to false; an explicit null for privacyIconDisplay still gives null because
 * its type is nullable.
 */
@Serializable
data class BidResponse(
    val price: Double? = null,
    val adm: String? = null,
    val demandPartner: String? = null,
    val creativeWidth: Int? = null,
    val creativeHeight: Int? = null,
    val clickTracker: String? = null,
    val impressionTracker: String? = null,
    val firstQuarterTracker: String? = null,
    val secondQuarterTracker: String? = null,
    val thirdQuarterTracker: String? = null,
    val fourthQuarterTracker: String? = null,
    val expiryTime: Int? = null,
    val logEnabled: Int? = null,
    val rewardedUrl: String? = null,
    val viewabilityUrl: String? = null,
    val customParams: JsonObject? = null,
    val renderingParams: JsonObject? = null,
    val optParams: JsonObject? = null,
    val coreConfigParams: JsonObject? = null,
    val vastParams: JsonObject? = null,
    val privacyIconDisplay: Boolean? = false,
    val creativeType: String? = null
)
