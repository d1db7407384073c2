package app.ads.callback

import ads.open.FullScreenAd

/**
 * A shared store of loaded full-screen ads: a loaded ad that is not shown goes in, and the next
 * load takes it out instead of requesting a new one.
 */
interface AdPool {
    fun addToPool(ad: FullScreenAd?): Boolean

    fun pollAd(): FullScreenAd?
}
