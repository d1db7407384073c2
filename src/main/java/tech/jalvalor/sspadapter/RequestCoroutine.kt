package tech.jalvalor.sspadapter

import tech.jalvalor.core_sdk.network.ApiClient

/**
 * Fire-and-forget GET. The response is never read.
 */
internal suspend fun runSuspend(url: String) {
    // Failures of the request are ignored.
    runCatching {
        ApiClient.request(url, "GET", null, null, null)
    }
}
