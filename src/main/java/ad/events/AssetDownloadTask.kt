package ad.events

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd

/**
 * The interstitial's asset pre-cache, as a coroutine block: downloads [url] into
 * filesDir/cached_assets_cr/<type>_<rand><ms>.<ext> and sets the ad's localVideoUrl or localIconUrl.
 * Any failure leaves the ad on its remote URL. The last argument is the decompiled continuation.
 */
@Suppress("UNUSED_PARAMETER")
internal fun AssetDownloadTask(url: String, assetType: String, ad: CrackleRtbInterstitialAd, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode in 200..299) {
                val dir = File(ad.context?.filesDir, "cached_assets_cr").apply { mkdirs() }
                val file = File(dir, "${assetType}_${(10000..99999).random()}${System.currentTimeMillis()}.${ad.resolveFileType(url, assetType)}")
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                when (assetType) {
                    "video" -> ad.localVideoUrl = "file://${file.absolutePath}"
                    "icon" -> ad.localIconUrl = "file://${file.absolutePath}"
                }
            }
        } finally {
            connection.disconnect()
        }
    } catch (_: Throwable) {
    }
}
