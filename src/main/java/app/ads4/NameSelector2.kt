/*
 * Maps an SspFloorPrice to the name reported by its ssp.
 */
package app.ads4

import ads.cache.SspFloorPrice

object NameSelector2 : (SspFloorPrice) -> String {
    override fun invoke(it: SspFloorPrice): String {
        return it.ssp.getName()
    }
}
