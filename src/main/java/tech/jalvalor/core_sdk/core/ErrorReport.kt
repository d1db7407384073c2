package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * One queued failure report, sent as an element of the JSON array that the log upload posts.
 */
@Serializable
data class ErrorReport(
    val errorMsg: String,
    val errorCode: String,
    val adId: String,
    val version: String,
    val type: String,
    val isGetDataPresent: String,
    val userId: String,
    val requestBody: String,
    val requestHeaders: String,
    val requestParams: String,
    val requestEndpoint: String,
)
