package tech.jalvalor.core_sdk

/**
 * An error reported to the publisher's listeners: a numeric code and a readable message.
 */
data class AdsError(val code: Int, val message: String)
