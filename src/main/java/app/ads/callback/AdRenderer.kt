package app.ads.callback

import android.content.Context

/**
 * An ad slot set up with its unit id and the remote key that may replace it.
 */
interface AdRenderer {
    fun init(context: Context, adId: String, configKey: String)

    fun setAdId(adId: String?)
}
