package callback

import app.ads.callback.AdCallback2

/**
 * Something that loads an ad on request and tells [AdCallback2] when the load is over.
 */
interface AdLoader {
    fun requestLoad(listener: AdCallback2)
}
