package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.AdsError

/**
 * Told how an in-app bid request of an SSP ended (SSP.getBid): with an error, or without one.
 */
interface CrackleInAppListener {
    fun zzbf(adsError: AdsError)

    fun zzbv()
}
