/*
 * Maps an SspFloorPrice to the name its ssp reports.
 */
package app.ads4

import ads.cache.SspFloorPrice

object AdNameMapper : Function1<SspFloorPrice, String> {
    override fun invoke(it: SspFloorPrice): String = it.ssp.getName()
}
