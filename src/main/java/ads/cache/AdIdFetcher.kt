/*
 * Returns the advertising ID, or an empty string if ad tracking is limited, the ID is null, or the
 * lookup throws.
 */
package ads.cache

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal object AdIdFetcher {

    fun fetch(context: Context): String {
        return runCatching {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (info.isLimitAdTrackingEnabled) "" else info.id ?: ""
        }.getOrDefault("")
    }
}
