/*
 * Maps an SSP floor-price entry to its SSP's name using getName.
 */
package app.ads4

import ads.cache.SspFloorPrice

object ItemNameExtractor : Function1<SspFloorPrice, String> {
    override fun invoke(it: SspFloorPrice): String = it.ssp.getName()
}
