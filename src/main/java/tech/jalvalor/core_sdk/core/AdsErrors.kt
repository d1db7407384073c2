/*
 * Holds the fixed AdsError values of the SDK, each pairing a distinct code from 0 to 5 with a
 * short message.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.AdsError

object AdsErrors {
    val internalError: AdsError = AdsError(0, "Internal error")

    val InvalidRequest: AdsError = AdsError(1, "Invalid request")

    val NetworkError: AdsError = AdsError(2, "Network connection issue")

    val noFill: AdsError = AdsError(3, "No ads available")

    val FrequencyCappingReached: AdsError = AdsError(4, "Frequency limit reached")

    val adNotExist: AdsError = AdsError(5, "Ad not exist")

}
