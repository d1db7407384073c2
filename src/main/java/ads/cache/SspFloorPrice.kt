/*
 * Pairs an SSP with its floor price fp, compared by value.
 */
package ads.cache

import tech.jalvalor.core_sdk.ssp.SSP

data class SspFloorPrice(
    val ssp: SSP,
    val fp: Double
)
