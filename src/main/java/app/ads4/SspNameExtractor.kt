/*
 * Function object mapping an SspFloorPrice to the name its SSP reports.
 */
package app.ads4

import ads.cache.SspFloorPrice

object SspNameExtractor : (SspFloorPrice) -> String {
    override fun invoke(floorPrice: SspFloorPrice): String = floorPrice.ssp.getName()
}
