package app.ads4

import ads.cache.SspFloorPrice

/**
 * Reusable lambda mapping SspFloorPrice to its SSP adapter name.
 */
internal object AdapterNameSelector : (SspFloorPrice) -> String? {
    override fun invoke(floorPrice: SspFloorPrice): String? {
        // The result is declared nullable, so callers must handle a missing name.
        return floorPrice.ssp.getName()
    }
}
