/*
 * Maps each SSP floor-price entry to the name of its SSP.
 */
package app.ads4

import ads.cache.SspFloorPrice

object NameSelector : (SspFloorPrice) -> String {
    override fun invoke(sspPrice: SspFloorPrice): String = sspPrice.ssp.getName()
}
